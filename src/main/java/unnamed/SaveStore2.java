/*
 * Keeps nine ints in memory and mirrors them into one record of the RMS store named by
 * GameConstants.gameName. Each value is written with writeInt as four big-endian bytes, so a
 * record is 36 bytes. open must come first: it writes defaults into a new record or loads existing
 * records and keeps the record id. setValue rewrites that record at once, while getValue and
 * isValid read only the in-memory array.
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
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * 儲存遊戲紀錄
 */
public final class SaveStore2 {

	private int[] values = new int[9]; // 變數最大內容設定

	private int recordId = -1; // 預設記錄編號

	private RecordStore store = null; // 儲存庫

	/** 開新的資料庫檔案，如果檔案存在，則載入檔案資料，否則建立新資料 */
	public final void open() {

		try {
			store = RecordStore.openRecordStore(GameConstants.gameName, true); // 開啟記錄檔案
			if (store.getNumRecords() == 0) {

				// 沒有記錄，表示第一次載入遊戲
				resetDefaults(); // 重設存檔資料
				
			} else { // 取出儲存資料
				RecordEnumeration re = store.enumerateRecords(null, null, false);
				byte[] records = null;
				// Each record reached is deserialized in turn, so values and recordId end up from
				// the last one processed. With the single record that resetDefaults creates, that
				// is simply that record.
				while (re.hasNextElement()) {
					int recordId2 = re.nextRecordId(); 
					if (recordId == recordId2) {
						records = re.nextRecord(); 
						recordId2 = re.nextRecordId();
					} else {
						records = store.getRecord(recordId2);
					}
					recordId = recordId2; 
					deserialize(records); // 讀取資料
				}
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	
	/** 結束時，關閉該資料庫 */
	public final void close() {
		try {
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void resetDefaults() {
		
		// 初始值：第 0 筆為 1，第 2 筆只在尚無紀錄時設為 0
		for (int i = 0; i < values.length; i++) {
			if (i == 0) {
				values[i] = 1;
			} else if (i == 2) {
				try {
					// Index 2 is zeroed only when the store is still empty; otherwise it keeps its
					// current in-memory value.
					if(store.getNumRecords() == 0){values[i] = 0;}
				} catch (RecordStoreNotOpenException e) {e.printStackTrace();}
			} else {
				values[i] = 0; // 其餘遊戲資料紀錄
			}
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		for (int i = 0; i < values.length; i++) {
			try {
				dos.writeInt(values[i]);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		byte[] data = baos.toByteArray();
		try {
			// On an empty store addRecord creates the record, and its id is kept for later
			// setRecord calls; otherwise the existing record is overwritten.
			if (store.getNumRecords() == 0) {
				recordId = store.addRecord(data, 0, data.length); // 新增紀錄
			} else {
				store.setRecord(recordId, data, 0, data.length); // 設置紀錄
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Set store value. Be aware of address sequence. */
	public final void setValue(int key, int value) {
		// key must be 0-8, or the array access throws before anything is saved.
		values[key] = value;
		save();
	}

	private final byte[] serialize() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// 設置儲存資料內容
		for (int i = 0; i < values.length; i++) {
			try {
				dos.writeInt(values[i]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return baos.toByteArray();
	}

	/** 將目前資料寫入紀錄 */
	private final void save() {
		byte[] data = serialize();
		try {
			// Relies on recordId set by open or resetDefaults.
			store.setRecord(recordId, data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final void deserialize(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);

		for (int i = 0; i < values.length; i++) {
			try {
				// A record shorter than 36 bytes makes readInt throw EOFException for each
				// remaining index, which is printed, and those entries keep their earlier values.
				values[i] = dis.readInt(); // 依索引值讀取資料
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Getter method for retrieving data stored. */
	public final int getValue(int key) {
		return values[key];
	}

	/** Return true if the first value is 1. */
	public final boolean isValid() {
		try {
			if (values[0] == 1) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
