/*
 * Persists 14 int flags as one record of 56 bytes, from 14 writeInt calls of 4 bytes each, in an
 * RMS store named by GameConstants.newToolsName. load() must run first, because it opens the store
 * that saveAll, clearFlag and close use; on a fresh store it writes every flag as 1. clearFlag
 * then sets one flag to 0 and rewrites the whole record, while isFlagSet reads the in-memory copy.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SaveData
{

    /**
     * Values are 1 for set and 0 for cleared. They stay 0 until load fills them.
     */
    private int[] flags;
    /**
     * Id of the record that setRecord overwrites; -1 until load or saveAll assigns it.
     */
    private int recordId;
    private RecordStore store;

    public SaveData() {
        this.flags = new int[14];
        this.recordId = -1;
        this.store = null;
    }

    public final void load() {
        try {
            this.store = RecordStore.openRecordStore(GameConstants.newToolsName, true);
            // An empty store gets its first record here, with all flags set to 1.
            if (this.store.getNumRecords() == 0) {
                this.saveAll();
                return;
            }
            final RecordEnumeration enumerateRecords = this.store.enumerateRecords(null, null, false);
            // Each record's ints are read into the same array, so with several records the last
            // one read decides the flags. recordId ends up holding an id taken from the
            // enumeration.
            while (enumerateRecords.hasNextElement()) {
                byte[] nextRecord;
                final int recordId = enumerateRecords.nextRecordId();
                if (this.recordId == recordId) {
                    nextRecord = enumerateRecords.nextRecord();
                    this.recordId = enumerateRecords.nextRecordId();
                }
                else {
                    nextRecord = this.store.getRecord(this.recordId = recordId);
                }
                final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(nextRecord);
                final DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                for (int i = 0; i < this.flags.length; ++i) {
                    try {
                        this.flags[i] = dataInputStream.readInt();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        catch (RecordStoreException ex2) {
            ex2.printStackTrace();
        }
    }

    public final void close() {
        try {
            this.store.closeRecordStore();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets every flag to 1 and writes them all. It adds the record when the store is empty and
     * otherwise overwrites recordId.
     */
    public final void saveAll() {
        for (int i = 0; i < this.flags.length; ++i) {
            this.flags[i] = 1;
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        for (int j = 0; j < this.flags.length; ++j) {
            try {
                dataOutputStream.writeInt(this.flags[j]);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        final byte[] byteArray = byteArrayOutputStream.toByteArray();
        try {
            if (this.store.getNumRecords() == 0) {
                this.recordId = this.store.addRecord(byteArray, 0, byteArray.length);
            }
            else {
                this.store.setRecord(this.recordId, byteArray, 0, byteArray.length);
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * index must be 0 to 13. The full array is written each time, not just the changed flag.
     */
    public final void clearFlag(final int index) {
        this.flags[index] = 0;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        for (int i = 0; i < this.flags.length; ++i) {
            try {
                dataOutputStream.writeInt(this.flags[i]);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        final byte[] byteArray = byteArrayOutputStream.toByteArray();
        try {
            this.store.setRecord(this.recordId, byteArray, 0, byteArray.length);
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * True only for the exact value 1, so any other stored value reads as not set.
     */
    public final boolean isFlagSet(final int index) {
        boolean set = false;
        if (this.flags[index] == 1) {
            set = true;
        }
        return set;
    }
}
