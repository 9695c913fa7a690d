/*
 * Holds a bonus effect at a fixed point whose age goes up each time advanceAge is called; once it
 * reaches maxAge the effect is finished and no longer drawn. The sprite is created by loadSprite,
 * which must run before render, and its size is cached on the first render. A random choice in the
 * constructor picks draw transform 4 or 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Effect
{
    private Sprite sprite;
    private int x;
    private int y;
    private int spriteWidth;
    private int spriteHeight;
    private int age;
    private int maxAge;
    private boolean finished;
    private boolean spriteLoaded;
    private boolean flipped;

    // Constructor
    public Effect(int i, int x, int y)
    {
        this.x = x;
        this.y = y;

        sprite = null;
        age = 0;
        maxAge = 6;
        finished = false;
        spriteLoaded = false;

        if(RandomUtil.nextInt(2, true) == 0)
        {
            flipped = false;
        }
        else
        {
            flipped = true;
        }
    }

    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }

    /**
     * Returns 0 until render has run once, so a hit test made before the first draw sees an empty
     * box.
     */
    public final int getSpriteWidth()
    {
        return spriteWidth;
    }

    public final int getSpriteHeight()
    {
        return spriteHeight;
    }

    public final boolean isFinished()
    {
        return finished;
    }

    public final void markFinished(boolean f)
    {
        finished = true;
    }

    /**
     * Age stops at maxAge. For example, from age 5 one call reaches 6 and finishes the effect, and
     * later calls leave it at 6.
     */
    public final void advanceAge()
    {
        if(age < maxAge)
        {
            age++;
        }

        if(age == maxAge)
        {
            finished = true;
        }
    }

    public final void loadSprite()
    {
        sprite = new Sprite(21);
        sprite.request();
    }

    public final void render(Graphics g)
    {
        if(!spriteLoaded)
        {
            spriteLoaded = true;

            spriteWidth = sprite.getWidth();
            spriteHeight = sprite.getHeight();
        }

        if(!finished)
        {
            if (flipped == true)
            {
                sprite.draw(g, x, y, 4);
            }
            else
            {
                sprite.draw(g, x, y, 0);
            }
        }
    }
}
