/*
 * Runs a four-state machine for a sprite tied by a line to a fixed origin below the HUD panel:
 * idle, flight, rebound and cooldown. While idle, the sprite's angle swings between 10 and 170
 * degrees at distance restDistance. beginAttack starts a flight, in which travel grows each update
 * along the frozen angle and the hit box is tested against foreground objects, enemies and bonus
 * effects. A caught object is carried back during rebound and handed to the game when travel falls
 * to restDistance. loadSprites must run before the first update or render, because both index the
 * frame arrays.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/*
    Swings a sprite back and forth along an arc around its origin,
    sends it outward along the current angle, picks up the nearest
    object it touches on the way and pulls it back to the origin.
*/
public final class ActorController
{
    /**
     * Vertical gap added to the panel origin to get originY, and used again when drawing the base
     * sprite.
     */
    private int labelOffset;
    private int stepSize;
    /**
     * Current distance from the origin along the aim angle. It starts at restDistance, grows in
     * flight and shrinks in rebound.
     */
    private int travel;
    private int originX;
    private int originY;
    private int spriteX;
    private int spriteY;
    /**
     * Distance at rest while idle, and the threshold that ends a rebound.
     */
    private int restDistance;
    /**
     * Hit box recomputed each flight and rebound update as the inner two thirds of the current
     * walk frame.
     */
    private int hitX;
    private int hitY;
    private int hitW;
    private int hitH;
    private static final int STATE_IDLE = 1;
    private static final int STATE_FLIGHT = 2;
    private static final int STATE_REBOUND = 3;
    private static final int STATE_COOLDOWN = 4;
    /**
     * Holds one of the STATE_ constants. update branches on it, and beginAttack and arrival at
     * rest change it.
     */
    private int state;
    /**
     * Index into both frame arrays, derived from bobPhase. It stays in 0..10, which matches their
     * 11 entries.
     */
    private int frameIndex;
    /**
     * False after a rebound, and initially. The first idle update then advances bobPhase at once
     * before normal stepping resumes.
     */
    private boolean moved;
    /**
     * Swing step from 0 to bobSteps. bobDirection 0 counts it up and 1 counts it down.
     */
    private int bobPhase;
    private int bobSteps;
    private int bobDirection;
    private int trackLength;
    /**
     * Degrees per swing step. startOffset centres the 160-degree track in a half circle, so the
     * angle runs from startOffset to startOffset + trackLength.
     */
    private int bobStride;
    private int startOffset;
    private int clipTop;
    /**
     * Number of idle updates between swing steps. stepCounter counts them and also drives the
     * interpolation between steps.
     */
    private int stepInterval;
    private int stepCounter;
    /**
     * Number of updates spent in STATE_COOLDOWN before returning to idle.
     */
    private int pauseFrames;
    private int pauseCounter;
    private PowerUp queuedAction;
    private HudPanel panel;
    private LevelManager level;
    /**
     * When false, a catch during flight pauses the game instead of being taken.
     */
    private boolean canTrigger;
    /**
     * Object currently hit or carried, or null. It is cleared when the sprite comes back to rest.
     */
    private GameObject target;
    private Sprite[] walkFrames;
    private Sprite[] attackFrames;
    private Sprite baseSprite;
    private Sprite lightSprite;
    private Sprite lightSpriteHigh;
    private Sprite lightSpriteLow;
    private Sprite currentLightSprite;
    /**
     * Makes render choose currentLightSprite only once.
     */
    private boolean spritesChosen;

    public ActorController(HudPanel g, LevelManager l)
    {
        panel = g;
        level = l;

        restDistance = 10;
        stepSize = 3;
        // Starting at restDistance puts the sprite at rest distance from the origin on the first
        // idle update.
        travel = restDistance;
        trackLength = 160;
        bobSteps = 16;
        bobPhase = 0;
        // With the values above, bobStride = 160 / 16 = 10 and startOffset = (180 - 160) / 2 = 10.
        // So phase 0 aims at 10 degrees and phase 16 at 170.
        bobStride = trackLength / bobSteps;
        startOffset = (180 - trackLength) / 2;
        labelOffset = 16;
        spriteX = panel.getOriginX();
        spriteY = panel.getOriginY() + labelOffset;
        originX = panel.getOriginX();
        originY = panel.getOriginY() + labelOffset;
        state = STATE_IDLE;
        bobDirection = 0;
        // clipTop is the top of the region render blacks out around the light sprite; a
        // 320-pixel-tall screen gives 160 - 18 = 142.
        clipTop = TaskThread.screenHeight / 2 - 18;
        target = null;
        queuedAction = null;
        lightSprite = null;
        lightSpriteHigh = null;
        lightSpriteLow = null;
        currentLightSprite = null;
        stepInterval = 4;
        stepCounter = 0;
        pauseFrames = 100;
        pauseCounter = 0;
        spritesChosen = false;
        frameIndex = 0;
        // Starts enabled only if the game reports save data; enableTrigger can turn it on later.
        canTrigger = panel.getGame().getGame().hasSaveData();
    }

    /**
     * Switches to flight from whatever state is current. Flight then extends from the current
     * travel along the angle of the current bobPhase.
     */
    public final void beginAttack(int mode)
    {
        state = STATE_FLIGHT;
    }

    /**
     * Sets the distance added to travel per flight update and removed per update on an empty
     * return.
     */
    public final void setStepSize(int f)
    {
        stepSize = f;
    }

    public final int getStepSize()
    {
        return stepSize;
    }

    public final void setQueuedAction(PowerUp a)
    {
        queuedAction = a;
    }

    public final void enableTrigger(boolean f)
    {
        canTrigger = true;
    }

    /**
     * Tests the hit box against each enemy that is not visible and has health 0. Among the
     * overlapping ones it keeps the one with the smallest Y. Queued action type 10 changes this:
     * the enemy is passed to applyStun instead of being taken, and when it lies above an existing
     * target that target is cleared.
     */
    private void findNearestTarget()
    {
        // Do Enemies collision checks
        if(level.getEnemies() != null)
        {
            for(int i = 0; i < level.getEnemies().length; i++)
            {
                if(!level.getEnemies()[i].isVisible() && level.getEnemies()[i].getHealth() == 0)
                {
                    // Bounding Box
                    if(hitX + hitW >= level.getEnemies()[i].getX()
                    && hitX <= level.getEnemies()[i].getX() + level.getEnemies()[i].getWidth()
                    && hitY + hitH >= level.getEnemies()[i].getY()
                    && hitY <= level.getEnemies()[i].getY() + level.getEnemies()[i].getHeight())
                    {
                        if(target != null)
                        {
                            // An existing target is replaced only when this enemy has a smaller Y.
                            // Otherwise the earlier choice stands.
                            if(target.getY() > level.getEnemies()[i].getY())
                            {
                                if(queuedAction != null
                                && queuedAction.getType() == 10)
                                {
                                    target = null;
                                    queuedAction.applyStun(level.getEnemies()[i]);
                                }
                                else
                                {
                                    target = level.getEnemies()[i];
                                }
                            }
                        }
                        else
                        {
                            if(queuedAction != null
                            && queuedAction.getType() == 10)
                            {
                                queuedAction.applyStun(level.getEnemies()[i]);
                            }
                            else
                            {
                                target = level.getEnemies()[i];
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both arrays are filled in one loop bounded by walkFrames.length, so walkIds and attackIds
     * must keep the same length. That length must also cover frameIndex values up to 10.
     */
    public final void loadSprites()
    {
        short[] walkIds = new short[]{151, 152, 154, 155, 156, 33,  132, 131, 130, 128, 126};
        short[] attackIds = new short[]{25, 158, 115, 84, 50, 83,  6, 35, 70, 102, 145};

        walkFrames = new Sprite[walkIds.length];
        attackFrames = new Sprite[attackIds.length];

        for(int i = 0; i < walkFrames.length; i++)
        {
            walkFrames[i] = new Sprite(walkIds[i]);
            attackFrames[i] = new Sprite(attackIds[i]);

            walkFrames[i].request();
            attackFrames[i].request();
        }

        baseSprite = new Sprite(53);
        baseSprite.request();

        // Light sprites exist only for levels 13 to 16. render reads them under the same
        // test, so the two checks must stay in step.
        if(level.getLevelNumber() == 13 || level.getLevelNumber() == 14 || level.getLevelNumber() == 15 || level.getLevelNumber() == 16)
        {
            lightSprite = new Sprite(59);
            lightSprite.request();
            lightSpriteHigh = new Sprite(96);
            lightSpriteHigh.request();
            lightSpriteLow = new Sprite(48);
            lightSpriteLow.request();
        }
    }

    public final void render(Graphics g)
    {
        // The light sprite is picked once, from the queued action present at the first render. A
        // different action set later does not change it.
        if(!spritesChosen)
        {
            spritesChosen = true;

            if(level.getLevelNumber() == 13 || level.getLevelNumber() == 14 || level.getLevelNumber() == 15 || level.getLevelNumber() == 16)
            {
                // Only the two light tools (13, 14) change the light; no tool or any other tool
                // keeps the plain one.
                if(queuedAction == null || (queuedAction.getType() != 13 && queuedAction.getType() != 14))
                {
                    currentLightSprite = lightSprite;
                }
                else if(queuedAction.getType() == 13)
                {
                    currentLightSprite = lightSpriteHigh;
                }
                else if(queuedAction.getType() == 14)
                {
                    currentLightSprite = lightSpriteLow;
                }
            }
        }

        // Render Sprite
        g.setClip(0, originY, TaskThread.screenWidth, TaskThread.screenHeight);

        g.setColor(6645093);
        g.drawLine(originX, originY, spriteX, spriteY);

        // The base sprite stays at the panel-derived origin, the same point the line starts from.
        baseSprite.draw(g, panel.getOriginX(), panel.getOriginY() + labelOffset, 0);

        // The attack frames are used while a caught object, which is hidden during carry, hangs
        // from the sprite.
        if(target != null && !target.isVisible())
        {
            attackFrames[frameIndex].draw(g, spriteX, spriteY, 0);
        }
        else
        {
            walkFrames[frameIndex].draw(g, spriteX, spriteY, 0);
        }

        // The dark mask and light are drawn only on the single layout and only on levels 13 to 16.
        // currentLightSprite is non-null only in that case.
        if(!panel.isDualLayout())
        {
            if(level.getLevelNumber() == 13 || level.getLevelNumber() == 14 || level.getLevelNumber() == 15 || level.getLevelNumber() == 16)
            {
                // Black out everything around the light sprite below clipTop
                g.setClip(0, clipTop, TaskThread.screenWidth, TaskThread.screenHeight - clipTop);
                // The light rectangle is centred on the current frame: left = spriteX + (frameW -
                // lightW) / 2 + anchorX. Any strip width or height that would be negative is drawn
                // as 0.
                g.setColor(0);
                if(target != null && !target.isVisible())
                {
                    // With spriteX 50, frame width 30, light width 20 and anchor -15, the light's
                    // left edge is 50 + 5 - 15 = 40. The first strip covers 0 to 40 and the third
                    // starts at 60.
                    g.fillRect(0, clipTop, spriteX + (attackFrames[frameIndex].getWidth() - currentLightSprite.getWidth()) / 2 + attackFrames[frameIndex].getAnchorX(), TaskThread.screenHeight - clipTop);
                    g.fillRect(0, clipTop, TaskThread.screenWidth, ((spriteY + (attackFrames[frameIndex].getHeight() - currentLightSprite.getHeight()) / 2 + attackFrames[frameIndex].getAnchorY() - clipTop) > 0 ? (spriteY + (attackFrames[frameIndex].getHeight() - currentLightSprite.getHeight()) / 2 + attackFrames[frameIndex].getAnchorY() - clipTop) : 0));
                    g.fillRect(spriteX + (attackFrames[frameIndex].getWidth() - currentLightSprite.getWidth()) / 2 + attackFrames[frameIndex].getAnchorX() + currentLightSprite.getWidth(), clipTop
                    , TaskThread.screenWidth - (spriteX + (attackFrames[frameIndex].getWidth() - currentLightSprite.getWidth()) / 2 + attackFrames[frameIndex].getAnchorX() + currentLightSprite.getWidth()) > 0
                    ? TaskThread.screenWidth - (spriteX + (attackFrames[frameIndex].getWidth() - currentLightSprite.getWidth()) / 2 + attackFrames[frameIndex].getAnchorX() + currentLightSprite.getWidth())
                    : 0, TaskThread.screenHeight - clipTop);
                    g.fillRect(0, spriteY + (attackFrames[frameIndex].getHeight() - currentLightSprite.getHeight()) / 2 + attackFrames[frameIndex].getAnchorY() + currentLightSprite.getHeight(), TaskThread.screenWidth, 
                    TaskThread.screenHeight - (spriteY + (attackFrames[frameIndex].getHeight() - currentLightSprite.getHeight()) / 2 + attackFrames[frameIndex].getAnchorY() + currentLightSprite.getHeight()) > 0 
                    ? TaskThread.screenHeight - (spriteY + (attackFrames[frameIndex].getHeight() - currentLightSprite.getHeight()) / 2 + attackFrames[frameIndex].getAnchorY() + currentLightSprite.getHeight()) 
                    : 0);

                    currentLightSprite.drawClipped(g, spriteX + (attackFrames[frameIndex].getWidth() - currentLightSprite.getWidth()) / 2 + attackFrames[frameIndex].getAnchorX(), spriteY + (attackFrames[frameIndex].getHeight() - currentLightSprite.getHeight()) / 2 + attackFrames[frameIndex].getAnchorY(), 0, 0, clipTop, TaskThread.screenWidth, TaskThread.screenHeight
                    - clipTop);
                }
                else
                {
                    g.fillRect(0, clipTop, spriteX + (walkFrames[frameIndex].getWidth() - currentLightSprite.getWidth()) / 2 + walkFrames[frameIndex].getAnchorX(), TaskThread.screenHeight - clipTop);
                    g.fillRect(0, clipTop, TaskThread.screenWidth, ((spriteY + (walkFrames[frameIndex].getHeight() - currentLightSprite.getHeight()) / 2 + walkFrames[frameIndex].getAnchorY() - clipTop) > 0 ? (spriteY + (walkFrames[frameIndex].getHeight() - currentLightSprite.getHeight()) / 2 + walkFrames[frameIndex].getAnchorY() - clipTop) : 0));
                    g.fillRect(spriteX + (walkFrames[frameIndex].getWidth() - currentLightSprite.getWidth()) / 2 + walkFrames[frameIndex].getAnchorX() + currentLightSprite.getWidth(), clipTop
                    , TaskThread.screenWidth - (spriteX + (walkFrames[frameIndex].getWidth() - currentLightSprite.getWidth()) / 2 + walkFrames[frameIndex].getAnchorX() + currentLightSprite.getWidth()) > 0
                    ? TaskThread.screenWidth - (spriteX + (walkFrames[frameIndex].getWidth() - currentLightSprite.getWidth()) / 2 + walkFrames[frameIndex].getAnchorX() + currentLightSprite.getWidth()) 
                    : 0, TaskThread.screenHeight - clipTop);
                    g.fillRect(0, spriteY + (walkFrames[frameIndex].getHeight() - currentLightSprite.getHeight()) / 2 + walkFrames[frameIndex].getAnchorY() + currentLightSprite.getHeight(), TaskThread.screenWidth, 
                    TaskThread.screenHeight - (spriteY + (walkFrames[frameIndex].getHeight() - currentLightSprite.getHeight()) / 2 + walkFrames[frameIndex].getAnchorY() + currentLightSprite.getHeight()) > 0 
                    ? TaskThread.screenHeight - (spriteY + (walkFrames[frameIndex].getHeight() - currentLightSprite.getHeight()) / 2 + walkFrames[frameIndex].getAnchorY() + currentLightSprite.getHeight())
                    : 0);

                    currentLightSprite.drawClipped(g, spriteX + (walkFrames[frameIndex].getWidth() - currentLightSprite.getWidth()) / 2 + walkFrames[frameIndex].getAnchorX(), spriteY + (walkFrames[frameIndex].getHeight() - currentLightSprite.getHeight()) / 2 + walkFrames[frameIndex].getAnchorY(), 0, 0, clipTop, TaskThread.screenWidth, TaskThread.screenHeight
                    - clipTop);
                }
            }
        }
    }

    /**
     * Called once per frame and does the work of the current state. Flight and rebound recompute
     * the position from travel and the angle, then the hit box. Arrival at rest hands a carried
     * object to the game and returns to idle or cooldown.
     */
    public final void update()
    {
        // The immediate step after a rebound keeps the swing moving on return rather than waiting
        // a full stepInterval.
        if(state == STATE_IDLE && !moved)
        {
            if(bobDirection == 0)
            {
                bobPhase++;
                if(bobPhase == bobSteps)
                {
                    bobDirection = 1;
                }
            }
            else if(bobDirection == 1)
            {
                bobPhase--;
                if(bobPhase == 0)
                {
                    bobDirection = 0;
                }
            }

            // frameIndex = 10 * bobPhase / 16. For example, phase 8 gives 5 and phase 16 gives 10.
            frameIndex = bobStride * bobPhase / (trackLength / 10);

            moved = true;
        }

        // Every stepInterval updates the phase moves one step. Reaching bobSteps or 0 reverses
        // bobDirection, so the swing bounces between the two ends.
        if(state == STATE_IDLE)
        {
            stepCounter++;
            if(stepCounter == stepInterval)
            {
                stepCounter = 0;
                if(bobDirection == 0)
                {
                    bobPhase++;
                }
                else if(bobDirection == 1)
                {
                    bobPhase--;
                }

                if(bobPhase == bobSteps)
                {
                    bobDirection = 1;
                }
                else if(bobPhase == 0)
                {
                    bobDirection = 0;
                }

                frameIndex = bobStride * bobPhase / (trackLength / 10);
            }

            // Interpolate between arc steps while swinging
            if(bobDirection == 0)
            {
                // The angle is interpolated inside the current step. With phase 3 and stepCounter
                // 2 of 4, it is 10 + 30 + 10 * 2 / 4 = 45 degrees. Cosine gives the horizontal
                // offset and sine the vertical one, which points down on screen.
                spriteX = originX + FixedMath.roundToInt(AngleMath.offsetByCos(FixedMath.toFixed(restDistance), FixedMath.toFixed(startOffset + bobStride * bobPhase + bobStride * stepCounter / (stepInterval))));
                spriteY = originY + FixedMath.roundToInt(AngleMath.offsetBySin(FixedMath.toFixed(restDistance), FixedMath.toFixed(startOffset + bobStride * bobPhase + bobStride * stepCounter / (stepInterval))));
            }
            else if(bobDirection == 1)
            {
                spriteX = originX + FixedMath.roundToInt(AngleMath.offsetByCos(FixedMath.toFixed(restDistance), FixedMath.toFixed(startOffset + bobStride * bobPhase - bobStride * stepCounter / (stepInterval))));
                spriteY = originY + FixedMath.roundToInt(AngleMath.offsetBySin(FixedMath.toFixed(restDistance), FixedMath.toFixed(startOffset + bobStride * bobPhase - bobStride * stepCounter / (stepInterval))));
            }

            if(queuedAction != null)
            {
                walkFrames[frameIndex].getWidth();
                walkFrames[frameIndex].getHeight();
            }
        }
        else if(state == STATE_FLIGHT)
        {
            // The flight angle has no stepCounter term, so it snaps to the angle of the current
            // phase and stays fixed for the whole flight.
            travel += stepSize;

            spriteX = originX + FixedMath.roundToInt(AngleMath.offsetByCos(FixedMath.toFixed(travel), FixedMath.toFixed(startOffset + bobStride * bobPhase)));
            spriteY = originY + FixedMath.roundToInt(AngleMath.offsetBySin(FixedMath.toFixed(travel), FixedMath.toFixed(startOffset + bobStride * bobPhase)));
            // For a 30 by 30 frame, the box is 20 by 20 and starts 5 pixels in from the frame's
            // anchored corner.
            hitW = 2 * walkFrames[frameIndex].getWidth() / 3;
            hitH = 2 * walkFrames[frameIndex].getHeight() / 3;
            hitX = spriteX + walkFrames[frameIndex].getAnchorX() + walkFrames[frameIndex].getWidth() / 6;
            hitY = spriteY + walkFrames[frameIndex].getAnchorY() + walkFrames[frameIndex].getHeight() / 6;

            if(queuedAction != null)
            {
                walkFrames[frameIndex].getWidth();
                walkFrames[frameIndex].getHeight();
            }

            // Reaching the bottom does not rebound here. Tile 18 or 19 (20 or 21 on levels
            // 13 to 20) is fetched, hung under the sprite and hidden so it counts as carried. The
            // target check below then handles it like any other catch.
            if(spriteY >= TaskThread.screenHeight)
            {
                spriteY = TaskThread.screenHeight;
                int t = 0;
                if(level.getLevelNumber() != 13 && level.getLevelNumber() != 14 && level.getLevelNumber() != 15 && level.getLevelNumber() != 16
                && level.getLevelNumber() != 17 && level.getLevelNumber() != 18 && level.getLevelNumber() != 19 && level.getLevelNumber() != 20)
                {
                    switch(RandomUtil.nextInt(2, true))
                    {
                        case 0:
                            t = 18;
                            break;
                        case 1:
                            t = 19;
                            break;
                    }
                }
                else
                {
                    switch(RandomUtil.nextInt(2, true))
                    {
                        case 0:
                            t = 20;
                            break;
                        case 1:
                            t = 21;
                            break;
                    }
                }
                target = level.findTile(t);

                target.setX(spriteX + attackFrames[frameIndex].getAnchorX() + (attackFrames[frameIndex].getWidth() - target.getWidth()) / 2);
                target.setY(spriteY + attackFrames[frameIndex].getAnchorY() + attackFrames[frameIndex].getHeight() / 3);

                target.setVisible(false);
                level.addOverlay(target);
            }
            else if(spriteX < 0 || spriteX > TaskThread.screenWidth)
            {
                state = STATE_REBOUND;
            }
            else
            {
                // Do Foreground Collision Checks
                if(level.getForeground() != null)
                {
                    for(int i = 0; i < level.getForeground().length; i++)
                    {
                        // Only foreground objects that are not visible and whose health is not 1
                        // are tested. A caught object has its health set to 1, so it is skipped
                        // afterwards.
                        if(!level.getForeground()[i].isVisible() && level.getForeground()[i].getHealth() != 1)
                        {
                            // Bounding Box
                            if(hitX + hitW >= level.getForeground()[i].getX()
                            && hitX <= level.getForeground()[i].getX() + level.getForeground()[i].getWidth()
                            && hitY + hitH >= level.getForeground()[i].getY()
                            && hitY <= level.getForeground()[i].getY() + level.getForeground()[i].getHeight())
                            {
                                // Among overlapping foreground objects, the one with the smallest
                                // Y wins.
                                if(target == null || (target != null && target.getY() > level.getForeground()[i].getY()))
                                {
                                    target = level.getForeground()[i];
                                }
                            }
                        }
                    }
                }

                // Enemies are tested after the foreground, so an enemy with a smaller Y can
                // replace a foreground pick.
                findNearestTarget();

                // Do Bonus collision checks
                if(level.getBonuses() != null)
                {
                    for(int i = 0; i < level.getBonuses().length; i++)
                    {
                        // Bonus effects are tested last, and at most one is handled per update
                        // because of the break. Their sizes come from getSpriteWidth and
                        // getSpriteHeight, which are only filled once the effect has rendered.
                        if(!level.getBonuses()[i].isFinished())
                        {
                            // Bounding Box
                            if(hitX + hitW >= level.getBonuses()[i].getX()
                            && hitX <= level.getBonuses()[i].getX() + level.getBonuses()[i].getSpriteWidth()
                            && hitY + hitH >= level.getBonuses()[i].getY()
                            && hitY <= level.getBonuses()[i].getY() + level.getBonuses()[i].getSpriteHeight())
                            {
                                // A bonus hit with no target uses applyBurst for queued action
                                // types 11 and 12, and advanceAge otherwise. The sprite returns
                                // empty unless that hit finished the bonus, in which case flight
                                // continues.
                                if(target == null)
                                {
                                    if(queuedAction != null
                                    && (queuedAction.getType() == 11 || queuedAction.getType() == 12))
                                    {
                                        queuedAction.applyBurst(level.getBonuses()[i]);
                                    }
                                    else
                                    {
                                        level.getBonuses()[i].advanceAge();
                                    }

                                    if(!level.getBonuses()[i].isFinished())
                                    {
                                        state = STATE_REBOUND;
                                    }
                                    break;
                                }
                                else if (target.getY() > level.getBonuses()[i].getY())
                                {
                                    target = null;
                                    if(queuedAction != null
                                    && (queuedAction.getType() == 11 || queuedAction.getType() == 12))
                                    {
                                        queuedAction.applyBurst(level.getBonuses()[i]);
                                    }
                                    else
                                    {
                                        level.getBonuses()[i].advanceAge();
                                    }

                                    if(!level.getBonuses()[i].isFinished())
                                    {
                                        state = STATE_REBOUND;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }

            }

            // A found target, whether from a hit or the bottom tile, gets health 1, a panel
            // sub-state of 3 and an alt flag. The state then switches to rebound, so the catch is
            // taken in the same update.
            if(target != null)
            {
                if(canTrigger)
                {
                    target.setHealth(1);

                    if (!panel.isDualLayout())
                    {
                        panel.forwardEvent(target);
                    }

                    panel.setSubState(3);
                    // The alt flag is true only for target kinds 13, 12, 21, 24, 23 and 34.
                    panel.setAltFlag(target.getKind() == 13
                        ? true
                        : target.getKind() == 12
                          ? true
                          : target.getKind() == 21
                            ? true
                            : target.getKind() == 24
                              ? true
                              : target.getKind() == 23
                                ? true
                                : target.getKind() == 34);

                    state = STATE_REBOUND;
                }
                else
                {
                    // With triggering disabled the state stays in flight and the target stays set,
                    // so each later flight update repeats this call.
                    panel.getGame().getGame().pauseGame(true);
                }
            }
        }
        else if(state == STATE_REBOUND)
        {
            if(moved)
            {
                moved = false;
            }

            // While carrying a hidden object, the return speed comes from the object's
            // computeDamage instead of stepSize.
            if(target != null && !target.isVisible())
            {
                travel -= target.computeDamage(stepSize);
                spriteX = originX + FixedMath.roundToInt(AngleMath.offsetByCos(FixedMath.toFixed(travel), FixedMath.toFixed(startOffset + bobStride * bobPhase)));
                spriteY = originY + FixedMath.roundToInt(AngleMath.offsetBySin(FixedMath.toFixed(travel), FixedMath.toFixed(startOffset + bobStride * bobPhase)));
                hitW = 2 * walkFrames[frameIndex].getWidth() / 3;
                hitH = 2 * walkFrames[frameIndex].getHeight() / 3;
                hitX = spriteX + walkFrames[frameIndex].getAnchorX() + walkFrames[frameIndex].getWidth() / 6;
                hitY = spriteY + walkFrames[frameIndex].getAnchorY() + walkFrames[frameIndex].getHeight() / 6;

                if(queuedAction != null)
                {
                    attackFrames[frameIndex].getWidth();
                    attackFrames[frameIndex].getHeight();
                }
            }
            else
            {
                travel -= stepSize;
                spriteX = originX + FixedMath.roundToInt(AngleMath.offsetByCos(FixedMath.toFixed(travel), FixedMath.toFixed(startOffset + bobStride * bobPhase)));
                spriteY = originY + FixedMath.roundToInt(AngleMath.offsetBySin(FixedMath.toFixed(travel), FixedMath.toFixed(startOffset + bobStride * bobPhase)));
                hitW = 2 * walkFrames[frameIndex].getWidth() / 3;
                hitH = 2 * walkFrames[frameIndex].getHeight() / 3;
                hitX = spriteX + walkFrames[frameIndex].getAnchorX() + walkFrames[frameIndex].getWidth() / 6;
                hitY = spriteY + walkFrames[frameIndex].getAnchorY() + walkFrames[frameIndex].getHeight() / 6;

                if(queuedAction != null)
                {
                    walkFrames[frameIndex].getWidth();
                    walkFrames[frameIndex].getHeight();
                }
            }

            // An empty arm can still catch an enemy on the way back, and the arm keeps returning.
            // As in flight, the event is forwarded here only outside dual layout.
            if(target == null)
            {
                findNearestTarget();
                if(target != null)
                {
                    target.setHealth(1);

                    if (!panel.isDualLayout())
                    {
                        panel.forwardEvent(target);
                    }

                    panel.setSubState(3);
                }
            }

            // Travel is not snapped back to restDistance. For example, 12 - 3 = 9 ends the return,
            // and the next flight starts from 9.
            if(travel <= restDistance)
            {
                stepCounter = 0;

                // Kind 34 sends the controller into cooldown with panel sub-state 4. Any other
                // case goes straight back to idle with sub-state 1.
                if(target != null && target.getKind() == 34)
                {
                    state = STATE_COOLDOWN;
                    panel.setSubState(4);
                }
                else
                {
                    state = STATE_IDLE;
                    panel.setAltFlag(false);
                    panel.setSubState(1);
                }
                
                // Only a hidden, carried object is handed over: it is shown again, the game
                // processes the catch and checks level completion, and kind 17 also starts a panel
                // flash.
                if(target != null)
                {
                    if(!target.isVisible())
                    {
                        target.setVisible(true);

                        if(panel.isDualLayout())
                        {
                            panel.forwardEvent(target);
                        }

                        // In dual layout, the single-player flag follows the panel's alignment;
                        // otherwise it is always set to true.
                        if(panel.isDualLayout())
                        {
                            panel.getGame().setSinglePlayer(panel.isRightAligned());
                        }
                        else
                        {
                            panel.getGame().setSinglePlayer(true);
                        }

                        panel.getGame().processCatch();
                            
                        panel.getGame().checkLevelComplete();
                        
                        if(target.getKind() == 17)
                        {
                            panel.startFlash(true);
                        }
                    }
                    target = null;
                }
            }

            // While carried, the target is centred horizontally on the attack frame and hung one
            // third of the way down it.
            if(target != null)
            {
                target.setX(spriteX + attackFrames[frameIndex].getAnchorX() + (attackFrames[frameIndex].getWidth() - target.getWidth()) / 2);
                target.setY(spriteY + attackFrames[frameIndex].getAnchorY() + attackFrames[frameIndex].getHeight() / 3);
            }
        }
        else if(state == STATE_COOLDOWN)
        {
            // Waits pauseFrames updates, 100 by default, then returns to idle with the alt flag
            // cleared and sub-state 1.
            pauseCounter++;
            if(pauseCounter == pauseFrames)
            {
                pauseCounter = 0;
                state = STATE_IDLE;
                panel.setAltFlag(false);
                panel.setSubState(1);
            }
        }
    }
}
