/*
 * A floating reward object. The constructor picks a random mirror state and, per kind, a frame
 * value and the gold amount stored in speed. init maps kind to a Sprite id or a SpriteAnimation id
 * and requests the object it creates, update bobs the object up and down, and tick loops the
 * SpriteAnimation. render draws whichever of the two objects init created and caches its size on
 * the first call. handleEvent pays speed into the screen's gold, so kind 34, with speed 0, pays
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SkillEffect extends GameObject
{
    private Sprite animation;
    private SpriteAnimation effect;
    private short animationId;
    private short effectId;
    private boolean initialized = false;
    /**
     * Bobbing state: offset counts steps from the start position within 0..maxOffset, direction is
     * 2 for down and 1 for up, and tickCount counts ticks up to tickInterval between steps.
     */
    private int maxOffset;
    private int offset;
    private int direction; // 运动方向 1向上 2向下
    private int step;
    private int tickCount;
    private int tickInterval;
    private boolean mirrored;

    public SkillEffect(int kind, int gridX, int gridY)
    {
        super(kind, gridX, gridY);
        animation = null;
        effect = null;
        animationId = -1;
        effectId = -1;
        maxOffset = 5; // 动画上下运动的上限
        offset = 0;    // 当前偏移量
        step = 1;      // 每次运动结算的步长
        tickInterval = 4; // 动画中的时间间隔，基于 ticks
        tickCount = 0;
        direction = 2; // 运动方向
        // A result of 0 keeps the unmirrored draw transform, and any other result mirrors.
        if (RandomUtil.nextInt(2, true) == 0)
        {
            mirrored = false;
        }
        else
        {
            mirrored = true;
        }

        // Kinds 31 and 32, and any kind without a case, keep whatever frame and speed values the
        // superclass constructor left.
        switch (kind)
        {
        case 1:
            this.frame = 10;
            this.speed = 30; // 获得积分
            break;
        case 2:
            this.frame = 15;
            this.speed = 40;
            break;
        case 3:
            this.frame = 15;
            this.speed = 60;
            break;
        case 4:
            this.frame = 10;
            this.speed = 50;
            break;
        case 5:
            this.frame = 10;
            this.speed = 120;
            break;
        case 6:
            this.frame = 10;
            this.speed = 80;
            break;
        case 7:
            this.frame = 15;
            this.speed = 150;
            break;
        case 8:
            this.frame = 15;
            this.speed = 250;
            break;
        case 9:
            this.frame = 15;
            this.speed = 125;
            break;
        case 10:
            this.frame = 15;
            this.speed = 55;
            break;
        case 11:
            this.frame = 15;
            this.speed = 55;
            break;
        case 12:
            this.frame = 30;
            this.speed = 90;
            break;
        case 13:
            this.frame = 30;
            this.speed = 170;
            break;
        case 14:
            this.frame = 15;
            this.speed = 160;
            break;
        case 15:
            this.frame = 15;
            this.speed = 90;
            break;
        case 16:
            this.frame = 15;
            this.speed = 300;
            break;
        case 23:
            this.frame = 40;
            this.speed = 25;
            break;
        case 24:
            this.speed = 15;
            this.frame = 25;
            break;
        case 25:
            this.speed = 5;
            this.frame = 20;
            break;
        case 26:
            this.speed = 5;
            this.frame = 20;
            break;
        case 27:
            this.speed = 5;
            this.frame = 20;
            break;
        case 28:
            this.speed = 10;
            this.frame = 20;
            break;
        case 29:
            this.speed = 10;
            this.frame = 20;
            break;
        case 30:
            this.speed = 10;
            this.frame = 20;
            break;
        case 31:	//elec
            break;
        case 32:	//buff
            break;
        case 34:	//Mi Gold
            this.speed = 0;
            this.frame = 20;
            break;
        case 36:	//three times
            this.speed = 10;
            this.frame = 25;
            break;
        }
    }

    /**
     * Must run before render can draw anything. It creates the Sprite for kinds that have an
     * animationId, or the SpriteAnimation for kinds 34 and 36, and calls request() on it. Kinds
     * without a case leave both ids at -1 and create neither.
     */
    public final void init()
    {
        switch (kind)
        {
        case 1:
            animationId = (short)113;
            break;
        case 2:
            animationId = (short)77;
            break;
        case 3:
            animationId = (short)51;
            break;
        case 4:
            animationId = (short)4;
            break;
        case 5:
            animationId = (short)37;
            break;
        case 6:
            animationId = (short)29;
            break;
        case 7:
            animationId = (short)14;
            break;
        case 8:
            animationId = (short)120;
            break;
        case 9:
            animationId = (short)23;
            break;
        case 10:
            animationId = (short)99;
            break;
        case 11:
            animationId = (short)125;
            break;
        case 12:
            animationId = (short)119;
            break;
        case 13:
            animationId = (short)95;
            break;
        case 14:
            animationId = (short)60;
            break;
        case 15:
            animationId = (short)67;
            break;
        case 16:
            animationId = (short)43;
            break;
        case 23:
            animationId = (short)82;
            break;
        case 24:
            animationId = (short)31;
            break;
        case 25:
            animationId = (short)64;
            break;
        case 26:
            animationId = (short)55;
            break;
        case 27:
            animationId = (short)89;
            break;
        case 28:
            animationId = (short)86;
            break;
        case 29:
            animationId = (short)79;
            break;
        case 30:
            animationId = (short)39;
            break;
        case 31:	//elec
            animationId = (short)139;
            break;
        case 32:	//buff
            animationId = (short)147;
            break;
        case 34:
            effectId = (short) 4;
            break;
         case 36:	//three times
            effectId = (short) 11;
            break;
        }

        // animationId is checked first, so a Sprite and a SpriteAnimation are never both created.
        if (animationId != -1)
        {
            animation = new Sprite(animationId);
            animation.request();
        }
        else if (effectId != -1)
        {
            effect = new SpriteAnimation(effectId);
            effect.request();
        }
    }

    public final void update()
    {
        // One movement step happens every tickInterval calls. Traced with the defaults: starting
        // at offset 0 and moving down, 20 calls reach offset 5 and turn upward, and 20 more return
        // to 0 and turn downward. A full bob therefore takes 40 calls and spans 5 pixels each way.
        this.tickCount++;
        // 上下移动
        if (this.tickCount == this.tickInterval)
        {
            this.tickCount = 0;
            if (direction == 1)
            {
                offset--;
                y -= step;
            }
            else
            {
                if (direction == 2)
                {
                    offset++;
                    y += step;
                    // The downward step is undone if the bottom edge would pass
                    // TaskThread.screenHeight, but offset still counts it, so the turn-around timing
                    // is unchanged.
                    if (y + height > TaskThread.screenHeight)
                    {
                        y -= step;
                    }
                }
            }

            // The turn checks run after the move, so offset lands exactly on 0 or maxOffset before
            // the direction flips.
            if (offset == maxOffset)
            {
                direction = 1;
            }
            else if (offset == 0)
            {
                direction = 2;
            }
        }
    }

    public final void handleEvent(GameScreen screen)
    {
        // speed holds the per-kind amount set in the constructor, for example 300 for kind 16.
        if(screen != null)
        {
            screen.addGold(this.speed);
        }
    }

    public final void render(Graphics g)
    {
        // Sizes are read only once, on the first call. If init has not run by then, width and
        // height keep their earlier values and are not refreshed later.
        if (!initialized)
        {
            if (animation != null)
            {
                width = animation.getWidth();
                height = animation.getHeight();
            }
            else if (effect != null)
            {
                width = effect.getWidth((byte) 0);
                height = effect.getHeight((byte) 0);
            }
            initialized = true;
        }
        if (!visible)
        {
            if (animation != null)
            {
                if (mirrored)
                {
                    animation.draw(g, x, y, 4);
                }
                else
                {
                    animation.draw(g, x, y, 0);
                }
            }
            else if (effect != null)
            {
                if (mirrored)
                {
                    // The mirrored effect is shifted by the minimum X it reports for transform 4;
                    // for example, a reported -30 moves the draw point to x + 30.
                    effect.draw(g, x - effect.getMinX((byte) 4), y, (byte) 4);
                }
                else
                {
                    effect.draw(g, x, y, (byte) 0);
                }
            }
        }
    }

    public final void tick()
    {
        // Only the SpriteAnimation kinds, 34 and 36, are advanced here. When advanceFrame returns
        // true the animation restarts, so it loops.
        if (effect != null)
        {
            if (effect.advanceFrame())
            {
                effect.restart();
            }
        }
    }
}
