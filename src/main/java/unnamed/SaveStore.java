/*
 * Persists one int flag in a record store named by GameConstants.activeState. open() must run
 * first: on an empty store it adds a record holding 0 and keeps its id. Otherwise it reads the int
 * from each record in turn, so flag and recordId end up from the last record enumerated. save()
 * writes 1 into that record, and isFlagSet() reports whether flag equals 1.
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

public final class SaveStore
{
	private RecordStore activeState;
	private int recordId;
	private int flag;

	public SaveStore()
	{
		// -1 marks that no record id has been recorded yet.
		this.recordId = -1;
	}

	public final void open()
	{
		try
		{
			this.activeState = RecordStore.openRecordStore(GameConstants.activeState, true);
			if(this.activeState.getNumRecords() == 0)
			{
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				DataOutputStream dataStream = new DataOutputStream(byteStream);
				try
				{
					dataStream.writeInt(0);
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				byte[] dataBytes = byteStream.toByteArray();
				try
				{
					// save() later overwrites this record; flag keeps its default of 0.
					this.recordId = this.activeState.addRecord(dataBytes, 0, dataBytes.length);
					return;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
			RecordEnumeration records = this.activeState.enumerateRecords(null, null, false);
			while(records.hasNextElement())
			{
				byte[] recordData;
				int nextRecordId = records.nextRecordId();
				// recordId starts at -1, which matches no record, so a first open() takes the else
				// branch and loads each record by its id.
				if(this.recordId == nextRecordId)
				{
					recordData = records.nextRecord();
					this.recordId = records.nextRecordId();
				}
				else
				{
					this.recordId = nextRecordId;
					recordData = this.activeState.getRecord(this.recordId);
				}
				byte[] data = recordData;
				SaveStore saveStore = this;
				ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
				DataInputStream dataInputStream = new DataInputStream(inputStream);
				try
				{
					saveStore.flag = dataInputStream.readInt();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		catch(RecordStoreException e)
		{
			e.printStackTrace();
		}
	}

	public final void close()
	{
		try
		{
			this.activeState.closeRecordStore();
		}
		catch(RecordStoreException e)
		{
			e.printStackTrace();
		}
	}

	public final void save(boolean b)
	{
		// Always stores 1, whatever the argument, so the flag can only be set here, never cleared.
		this.flag = 1;
		SaveStore saveStore = this;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream dataStream = new DataOutputStream(byteStream);
		try
		{
			dataStream.writeInt(saveStore.flag);
			byte[] dataBytes = byteStream.toByteArray();
			// Writes in place over the record id that open() kept, and does not add a new record.
			saveStore.activeState.setRecord(saveStore.recordId, dataBytes, 0, dataBytes.length);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public final boolean isFlagSet()
	{
		boolean z = false;
		if(this.flag == 1)
		{
			z = true;
		}
		return z;
	}
}
