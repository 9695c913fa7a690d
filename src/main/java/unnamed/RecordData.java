/*
 * Keeps two ints in memory and mirrors them into one record of the RMS store named by
 * GameConstants.doublePlayName, written as two big-endian ints, eight bytes in all. load() must
 * run first: it opens the store and, when the store is empty, writes the defaults. Every setValue
 * rewrites the whole record, while getValue reads memory only.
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

public final class RecordData {

    /**
     * In-memory slots; an index other than 0 or 1 throws ArrayIndexOutOfBoundsException in
     * getValue and setValue.
     */
    private int[] values = new int[2];

    /**
     * Id of the record that reset() and setValue() write; it stays -1 until load or reset sets it.
     */
    private int recordId = -1;

    /**
     * Null until load(); reset, setValue and close all use it.
     */
    private RecordStore store = null;

    public final void load() {

        try {
            // The store is created if it does not exist yet.
            store = RecordStore.openRecordStore(GameConstants.doublePlayName, true);

            // A new or empty store gets the default record written right away.
            if (store.getNumRecords() == 0) {
                reset(); // reset all values to default
                return;
            }

            RecordEnumeration enumeration = store.enumerateRecords(null /* filter */, null /* comparator */,
                    false /* keepUpdated */);

            // Each record found is decoded into values in turn, so the last record read wins.
            while (enumeration.hasNextElement()) {
                int nextId = enumeration.nextRecordId();
                byte[] record = null;
                if (recordId == nextId) {
                    // Take the record from the enumeration itself
                    record = enumeration.nextRecord();
                    recordId = enumeration.nextRecordId();
                } else {
                    recordId = nextId;
                    record = store.getRecord(recordId);
                }

                ByteArrayInputStream byteInputStream = new ByteArrayInputStream(record);
                DataInputStream dataInputStream = new DataInputStream(byteInputStream);

                // A record shorter than eight bytes makes readInt fail; the error is printed and
                // the slot keeps its earlier value.
                for (int i = 0; i < values.length; ++i) {
                    try {
                        values[i] = dataInputStream.readInt();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        try {
            this.store.closeRecordStore()
;        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot 0 defaults to 1 and slot 1 to 0, stored as the bytes 00 00 00 01 00 00 00 00.
     */
    public final void reset() {

        for (int i = 0; i < values.length; ++i)
            // 0x0 default for every data item at index different than 0x0
            values[i] = (/* Default value */
            RecordData.LEVEL_STATUS == i ? /* Index */
            0x01/* Where index 0 signifies level reached */
            : /* Empty value */0x0/* for remaining items */);

        // Update store
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);

        for (int i = 0; i < values.length; ++i) {
            try {
                dataOutputStream.writeInt(values[i]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        byte[] record = byteOutputStream.toByteArray();

        try {
            // An empty store gets a new record whose id is kept; otherwise the record at recordId
            // is overwritten.
            if (store.getNumRecords() == /* Empty */0) {
                recordId = store.addRecord(// Empty record store so just add a record
                        /* data */record, /* offset */0, /* numBytes */record.length);
            } else {
                store.setRecord(// Update record with new information
                        /* recordId */recordId, /* data */record, /* offset */0, /* numBytes */record.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new value stays in memory even if the store write fails, since that error is only
     * printed.
     */
    public final void setValue(int index, int value) {

        values[index] = value;

        // Update store
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);

        for (int i = 0; i < values.length; ++i) {
            try {
                dataOutputStream.writeInt(values[i]);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        byte[] record = byteOutputStream.toByteArray();

        try {
            store.setRecord(
                    // Update record with new information
                    /* recordId */recordId, /* data */record, /* offset */0, /* numBytes */record.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final int getValue(int index) {
        return values[index];
    }

    /**
     * True only when slot 0 holds 1, the value reset() writes.
     */
    public final boolean isFirstSlotSet() {
        try {
            return values[0] == 0x01;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Index of the slot that reset() sets to 1 instead of 0.
     */
    private static final int LEVEL_STATUS = 0x0;

}
