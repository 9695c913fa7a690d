/*
 * A skill entity that acts only in handleEvent, where it changes the screen's held item by kind:
 * kind 17 doubles the item's speed and kind 18 adds bonus to its state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BoostSkill extends Entity
{

    private int bonus = 5;
    public BoostSkill(int gridX)
    {
        super(17);
    }

    public final void update()
    {

    }

    public final void onHit()
    {

    }

    public final void onFinish()
    {

    }

    public final void handleEvent(GameScreen screen)
    {
        if(this.kind == 17) //boost multi
        {
            if(screen.getHeldItem() != null)
            {
                // Shifting left by one doubles the speed, so 12 becomes 24.
                screen.getHeldItem().setSpeed(screen.getHeldItem().getSpeed()<<1);
            }
        }
        else if(this.kind == 18) //boost heavy weight
        {
            screen.getHeldItem().setState(screen.getHeldItem().getState() + this.bonus);
        }
    }
    
    public final void render(Graphics g)
    {
        
    }

    public final void dispose()
    {

    }
}
