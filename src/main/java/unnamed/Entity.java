/*
 * Abstract base for game objects, holding a position, kind, layer, width, health and an active
 * flag, with subclasses supplying update, hit, finish, event, render and dispose behaviour.
 * Objects start active with health 0, and width is left for subclasses to set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Entity
{
    protected int posX;
    protected int posY;
    protected int kind;
    protected int layer;
    protected int width;
    protected boolean active;
    private int health;

    // Constructor
    public Entity(int k)
    {
        kind = k;

        active = true;
    }

    public final void setPosX(int x)
    {
        posX = x;
    }

    public final void setPosY(int y)
    {
        posY = y;
    }

    public final void setHealth(int s)
    {
        health = s;
    }

    public final int getHealth()
    {
        return health;
    }

    public final void setActive(boolean v)
    {
        active = v;
    }

    public final boolean isActive()
    {
        return active;
    }

    public final void setLayer(int l)
    {
        layer = l;
    }

    public final int getLayer()
    {
        return layer;
    }

    public final int getWidth()
    {
        return width;
    }

    public abstract void update();

    public abstract void onHit();

    public abstract void onFinish();

    public abstract void handleEvent(GameScreen g);

    public abstract void render(Graphics g);

    public abstract void dispose();
}
