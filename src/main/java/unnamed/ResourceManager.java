/*
 * Loads game graphics from bundled .bin resources on demand and serves them by global id.
 * loadHeader reads a table file that sizes every cache and maps each actor id and animation id to
 * a file number plus an entry inside that file. Callers mark entries with the request methods.
 * flushPending then reads each needed file once, hands each requested entry and its callback to
 * the loaded object, and clears the request. The getters and draw methods index the caches
 * directly, so the header must be loaded and the relevant file flushed before they are called.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class ResourceManager {
    public ResourceManager() {
        this.loader =  new EmptyAdapter(this);
    }

    public static ResourceManager getInstance() {
        // Created on first call; every later call returns the same instance.
        if(instance == null)
            instance = new ResourceManager();
        return instance;
    }

    public final Panel getPanel() {
        return null;
    }

    /**
     * Header layout, in order: image count (readInt); actor file count (readSigned12) and each
     * file's group count; actor id count and its file/group pairs; animation file count and each
     * file's animation count; animation id count and its file/animation pairs; palette count.
     */
    public final void loadHeader(String filename) {
        // Any exception, including a missing resource, is printed, and the arrays allocated before
        // it stay in place.
        try {
            InputStream is = getClass().getResourceAsStream(filename);
            BitReader bitReader = new BitReader(is);
            int imagesCount = bitReader.readInt();
            // Each kind keeps parallel arrays: the loaded cache, a pending flag, and a pending
            // callback.
            images = new SpriteSheet[imagesCount];
            pendingImages = new boolean[imagesCount];
            pendingImageSources = new ByteCodec[imagesCount];
            short actorFileCount = bitReader.readSigned12();
            actors = new CompositeSprite[actorFileCount];
            // Rows are jagged: each actor file's row is as long as that file's group count.
            pendingActors = new boolean[actorFileCount][];
            pendingActorSources = new ByteCodec[actorFileCount][];
            for(int i = 0; i < actorFileCount; i++) {
                int length = bitReader.readSigned12();
                pendingActors[i] = new boolean[length];
                pendingActorSources[i] = new ByteCodec[length];
            }
            int actorIdCount = bitReader.readInt();
            // actorFiles and actorGroups are indexed by global actor id and give the file and the
            // entry within it.
            actorFiles = new short[actorIdCount];
            actorGroups = new short[actorIdCount];
            for(int i = 0; i < actorIdCount; i++) {
                actorFiles[i] = bitReader.readSigned12();
                actorGroups[i] = bitReader.readSigned12();
            }
            short animFileCount = bitReader.readSigned12();
            anims = new LevelData[animFileCount];
            // Animation request rows are sized per file in the same way as actor rows.
            pendingAnims = new boolean[animFileCount][];
            pendingAnimSources = new ByteCodec[animFileCount][];
            for(int i = 0; i < animFileCount; i++) {
                int length = bitReader.readSigned12();
                pendingAnims[i] = new boolean[length];
                pendingAnimSources[i] = new ByteCodec[length];
            }
            int animIdCount = bitReader.readInt();
            animFiles = new short[animIdCount];
            animIndices = new short[animIdCount];
            for(int i = 0; i < animIdCount; i++) {
                animFiles[i] = bitReader.readSigned12();
                animIndices[i] = bitReader.readSigned12();
            }
            short palettesCount = bitReader.readSigned12();
            palettes = new Tuning[palettesCount];
            pendingPalettes = new boolean[palettesCount];
            // The stream is closed only when the whole header was read; on failure the catch skips
            // this line.
            is.close();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void requestActor(int index, ByteCodec callback) {
        // index is a global id mapped through actorFiles and actorGroups to one frame slot. A
        // null callback keeps any callback set earlier.
        pendingActors[actorFiles[index]][actorGroups[index]] = true;
        if(callback != null)
            pendingActorSources[actorFiles[index]][actorGroups[index]] = callback;
    }

    public final void requestAnim(int index, ByteCodec callback) {
        // Marks the animation's entry in its file for the next flushPending call.
        pendingAnims[animFiles[index]][animIndices[index]] = true;
    }

    public final void requestImage(int index, ByteCodec callback) {
        // Images are requested by image number directly, with no id mapping. A null callback keeps
        // any callback stored earlier.
        pendingImages[index] = true;
        if(callback != null)
            pendingImageSources[index] = callback;
    }

    /**
     * Requests are processed in the order animations, actors, palettes, images. The animation and
     * actor loaders receive this manager, so image requests made while those passes run are still
     * served in the final pass of the same call.
     */
    public final void flushPending(String path) throws IOException {
        StringBuffer sb = new StringBuffer();
        int i;
        for(i = 0; i < pendingAnims.length; i++) {
            for(int j = 0; j < pendingAnims[i].length; j++)
                if(pendingAnims[i][j]) {
                    if(anims[i] == null) {
                        // File names are path, prefix, number and .bin. For example, path "/res/"
                        // and animation file 3 give "/res/ani_3.bin".
                        sb.delete(0, sb.length());
                        sb.append(path);
                        sb.append(prefixAnim);
                        sb.append(i);
                        sb.append(postfixBin);
                        // Each animation file is read once; later animations of the same file reuse it.
                        anims[i] = LevelData.load(this, getClass().getResourceAsStream(sb.toString()));
                    }
                    // The entry index and its stored callback, which may be null, go to the loaded
                    // file object.
                    anims[i].requestAnimParts(j, pendingAnimSources[i][j]);
                    // Clearing the flag and callback stops a later flush from repeating this
                    // request.
                    pendingAnims[i][j] = false;
                    pendingAnimSources[i][j] = null;
                }

        }

        for(i = 0; i < pendingActors.length; i++) {
            for(int j = 0; j < pendingActors[i].length; j++)
                if(pendingActors[i][j]) {
                    if(actors[i] == null) {
                        sb.delete(0, sb.length());
                        sb.append(path);
                        sb.append(prefixActor);
                        sb.append(i);
                        sb.append(postfixBin);
                        // Actor files are loaded once and shared by all their groups, like
                        // animation files.
                        actors[i] = CompositeSprite.read(this, getClass().getResourceAsStream(sb.toString()));
                    }
                    actors[i].notifyParts(j, pendingActorSources[i][j]);
                    pendingActors[i][j] = false;
                    pendingActorSources[i][j] = null;
                }

        }

        for(i = 0; i < pendingPalettes.length; i++) {
            if(!pendingPalettes[i])
                continue;
            if(palettes[i] == null) {
                sb.delete(0, sb.length());
                sb.append(path);
                sb.append(prefixPalette);
                sb.append(i);
                sb.append(postfixBin);
                InputStream is = getClass().getResourceAsStream(sb.toString());
                BitReader bitReader = new BitReader(is);
                try {
                    // A palette file holds the image number it applies to, a length-prefixed byte
                    // block, and a flag.
                    short paletteIndex = bitReader.readSigned12();
                    byte ds[] = new byte[bitReader.readInt()];
                    bitReader.readBlock(ds);
                    boolean palFlag = bitReader.readBoolean();
                    bitReader.close();
                    sb.delete(0, sb.length());
                    sb.append(path);
                    sb.append(prefixImage);
                    sb.append(paletteIndex);
                    sb.append(postfixBin);
                    // The image is decoded through a CryptoFilter built from the block read from
                    // the palette file.
                    SpriteSheet spriteSheet = SpriteSheet.loadEncryptedSprite(this, getClass().getResourceAsStream(sb.toString()), new CryptoFilter(ds));
                    palettes[i] = new Tuning(spriteSheet, paletteIndex, palFlag);
                    // When the flag is set, the decoded sheet also fills the image cache, and that
                    // image's pending request is cancelled so the image pass does not load it
                    // again.
                    if(palFlag) {
                        images[paletteIndex] = spriteSheet;
                        pendingImages[paletteIndex] = false;
                    }
                }
                catch(IOException ex) {
                    ex.printStackTrace();
                }
                // The flag is cleared whether or not the read succeeded, so a failed palette is
                // not tried again on the next flush.
                pendingPalettes[i] = false;
            }
        }

        for(i = 0; i < pendingImages.length; i++)
            if(pendingImages[i]) {
                // A stored callback forces the image to be read again even when it is already
                // cached.
                if(images[i] == null || pendingImageSources[i] != null) {
                    sb.delete(0, sb.length());
                    sb.append(path);
                    sb.append(prefixImage);
                    sb.append(i);
                    sb.append(postfixBin);
                    if(pendingImageSources[i] != null) {
                        images[i] = SpriteSheet.loadEncryptedSprite(this, getClass().getResourceAsStream(sb.toString()), pendingImageSources[i]);
                        pendingImageSources[i] = null;
                    } else {
                        images[i] = SpriteSheet.loadSprite(this, getClass().getResourceAsStream(sb.toString()));
                    }
                }
                pendingImages[i] = false;
            }

    }

    /**
     * Only cached objects are dropped. The id maps, pending flags and callbacks remain, so
     * requests can be flushed again without reloading the header.
     */
    public final void unloadAll() {
        if(images != null) {
            for(int i = 0; i < images.length; i++)
                images[i] = null;

        }
        if(actors != null) {
            for(int i = 0; i < actors.length; i++)
                actors[i] = null;

        }
        if(anims != null) {
            for(int i = 0; i < anims.length; i++)
                anims[i] = null;

        }
        if(palettes != null) {
            for(int i = 0; i < palettes.length; i++)
                palettes[i] = null;

        }
    }

    // Combines two of the eight orientation codes (0-3 rotations, 4-7 mirrored)
    static int rotateDirection(int base, int dir) {
        // Base 0-3 adds a rotation and keeps dir's half. For example, base 1 and dir 2 give 3, and
        // base 1 and dir 5 give (6 % 4) + 4 = 6.
        switch(base) {
        case 0:
        case 1:
        case 2:
        case 3:
            if(dir < 4)
                return (dir + base) % 4;
            else
                return (dir + base) % 4 + 4;

        case 4:
        case 5:
        case 6:
        case 7:
            {
                // A mirrored base first reflects dir as 8 - dir. For example, base 5 and dir 6
                // become dir 2 and base 1, which gives 3; base 4 and dir 0 become dir 8 and base
                // 0, which gives 4.
                dir = 8 - dir;
                base -= 4;
                if(dir <= 4)
                    return (dir + base) % 4;
                else
                    return (dir + base) % 4 + 4;
            }
        }
        // Only a base outside 0-7 reaches this line.
        return -1;
    }

    final SpriteSheet getImage(int index) {
        // The entry is null until flushPending has loaded that image, directly or through a
        // palette.
        return images[index];
    }

    public final short[] getAnimFrames(int i) {
        // The animation file must already be loaded by flushPending; an unloaded slot is null.
        LevelData file = anims[animFiles[i]];
        short sIndex = animIndices[i];
        // animIndices picks this animation's row inside its file.
        return file.animFrames[sIndex];
    }

    public final byte[] getAnimDurations(int i) {
        LevelData file = anims[animFiles[i]];
        short sIndex = animIndices[i];
        return file.animDurations[sIndex];
    }

    public final int getAnimMinX(int i, int frame, int transform) {
        // Only the file is looked up from i; frame and transform go unchanged to the file object.
        return anims[animFiles[i]].getMinX(frame, transform);
    }

    public final int getAnimMinY(int i, int frame, int transform) {
        return anims[animFiles[i]].getMinY(frame, transform);
    }

    public final int getAnimWidth(int i, int frame, int transform) {
        return anims[animFiles[i]].getWidth(frame, transform);
    }

    public final int getAnimHeight(int i, int frame, int transform) {
        return anims[animFiles[i]].getHeight(frame, transform);
    }

    public final int getActorWidth(int i) {
        CompositeSprite comp = actors[actorFiles[i]];
        short sIndex = actorGroups[i];
        // Each actor measurement queries the group with a second argument of 0.
        return comp.width(sIndex, 0);
    }

    public final int getActorHeight(int i) {
        CompositeSprite comp = actors[actorFiles[i]];
        short sIndex = actorGroups[i];
        return comp.height(sIndex, 0);
    }

    public final int getActorAnchorX(int i) {
        CompositeSprite comp = actors[actorFiles[i]];
        short sIndex = actorGroups[i];
        return comp.minXOffset(sIndex, 0);
    }

    public final int getActorAnchorY(int i) {
        CompositeSprite comp = actors[actorFiles[i]];
        short sIndex = actorGroups[i];
        return comp.minYOffset(sIndex, 0);
    }

    public final void drawActor(Graphics g, int index, int x, int y, int transform) {
        // Draws the actor's group from its loaded file; the file must already be flushed.
        actors[actorFiles[index]].paint(g, actorGroups[index], x, y, transform);
    }

    public final void drawActorClipped(Graphics g, int index, int x, int y, int transform, int clipX, int clipY, int clipWidth, int clipHeight) {
        actors[actorFiles[index]].paintClipped(g, actorGroups[index], x, y, transform, clipX, clipY, clipWidth, clipHeight);
    }

    public final void drawAnim(Graphics g, int index, int frame, int x, int y, int transform) {
        anims[animFiles[index]].drawPart(g, frame, x, y, transform);
    }

    private static ResourceManager instance;
    private CompositeSprite actors[];
    private SpriteSheet images[];
    private short animFiles[];
    private short animIndices[];
    private short actorFiles[];
    private short actorGroups[];
    private LevelData anims[];
    private Tuning palettes[];
    private boolean pendingImages[];
    /**
     * Indexed as [file][entry within the file], matching the rows sized in loadHeader.
     */
    private boolean pendingActors[][];
    private boolean pendingAnims[][];
    private boolean pendingPalettes[];
    /**
     * These strings are joined with the path and a number to form each resource name.
     */
    private static String prefixImage = "pic_";
    private static String prefixActor = "actor_";
    private static String prefixAnim = "ani_";
    private static String prefixPalette = "color_";
    private static String postfixBin = ".bin";
    private ByteCodec pendingImageSources[];
    private ByteCodec pendingActorSources[][];
    private ByteCodec pendingAnimSources[][];
    private Adapter loader;
}
