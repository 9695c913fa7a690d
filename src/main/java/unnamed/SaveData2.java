/*
 * Keeps 15 int values in a RecordStore named by GameConstants.toolsName. Each record stores them
 * as 15 consecutive DataOutputStream ints, 60 bytes in all. open must run first: on an empty store
 * it writes the defaults, and otherwise it loads values from the stored records. setFlag updates
 * one value and rewrites the whole record each time; getFlag reads only the copy in memory.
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

public final class SaveData2 {
    public SaveData2() {
        lastRecordId = -1;
        values = new int[15];
        store = null;
    }

    public final void open() {
        try {
            store = RecordStore.openRecordStore(GameConstants.toolsName, true);
            // The true argument creates the store when it does not exist, and a new store has no
            // records, so the defaults are written.
            if(store.getNumRecords() == 0) {
                writeDefaults();
                return;
            }
            RecordEnumeration enumerator = store.enumerateRecords(null, null, false);
            do {
                if(!enumerator.hasNextElement())
                    break;
                // Every record is read in turn, and each one overwrites values. So values and
                // lastRecordId end up holding the last record the enumeration returned.
                int i = enumerator.nextRecordId();
                byte afByte[];
                if(lastRecordId == i) {
                    afByte = enumerator.nextRecord();
                    lastRecordId = enumerator.nextRecordId();
                } else {
                    lastRecordId = i;
                    afByte = store.getRecord(lastRecordId);
                }
                ByteArrayInputStream bais = new ByteArrayInputStream(afByte);
                DataInputStream dis = new DataInputStream(bais);
                // If a record is shorter than 60 bytes, each readInt that fails is printed and
                // leaves that value as it was before.
                for(int j = 0; j < values.length; j++)
                    try {
                        values[j] = dis.readInt();
                    }
                    catch(IOException ioex) {
                        ioex.printStackTrace();
                    }

            } while(true);
        }
        catch(RecordStoreException rsex) {
            rsex.printStackTrace();
        }
    }

    public final void close() {
        try {
            // Calling close before open makes store null; the resulting exception is caught and
            // printed.
            store.closeRecordStore();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void writeDefaults() {
        int i;
        for(i = 0; i < values.length; i++)
            if(i == 14)
                values[i] = 1;
            else
                values[i] = 0;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        for(i = 0; i < values.length; i++)
            try {
                dos.writeInt(values[i]);
            }
            catch(IOException ioex) {
                ioex.printStackTrace();
            }

        byte afByte[] = baos.toByteArray();
        try {
            // An empty store gets a new record whose id is kept in lastRecordId; otherwise the
            // record at lastRecordId is overwritten.
            if(store.getNumRecords() == 0)
                lastRecordId = store.addRecord(afByte, 0, afByte.length);
            else
                store.setRecord(lastRecordId, afByte, 0, afByte.length);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setFlag(int i, boolean flag) {
        if(flag)
            values[i] = 1;
        else
            values[i] = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        for(int j = 0; j < values.length; j++)
            try {
                dos.writeInt(values[j]);
            }
            catch(IOException ioex) {
                ioex.printStackTrace();
            }

        byte afByte[] = baos.toByteArray();
        try {
            // This relies on lastRecordId from open; if it is still -1, setRecord fails and the
            // error is only printed.
            store.setRecord(lastRecordId, afByte, 0, afByte.length);
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public final boolean getFlag(int i) {
        boolean flag = false;
        // Only a stored value of exactly 1 reads as true; any other value reads as false.
        if(values[i] == 1)
            flag = true;
        return flag;
    }

    private RecordStore store;
    private int lastRecordId;
    private int values[];
}
