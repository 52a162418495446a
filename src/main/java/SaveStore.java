/*
 * Keeps one record of three ints, level, volume and score, in the record store named save.
 * saveState deletes the record with the highest ID and appends the new one, loadState reads that
 * highest-ID record, and isEmpty checks the record count. Each method opens and closes the store
 * itself, and failures are printed or ignored rather than thrown.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public class SaveStore {

  RecordStore recordStore;

  int lastRecordId = -1;

  public SaveStore() {
    recordStore = null;
  }

  public void saveState(int level, int volume, int score) {
    try {
      recordStore = RecordStore.openRecordStore("save", true);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    try{
      // Record IDs start at 1, so a next ID above 1 means a record was added before; if that ID is
      // already gone, the exception is ignored.
      if (recordStore.getNextRecordID() > 1) {
        // replace the previous save
        recordStore.deleteRecord(recordStore.getNextRecordID() -1);
      }
    }
    catch(Exception ex){
    }
    ByteArrayOutputStream saveBT = new ByteArrayOutputStream();
    DataOutputStream saveDT = new DataOutputStream(saveBT);
    try {
      saveDT.writeInt(level);
      saveDT.writeInt(volume);
      saveDT.writeInt(score);
    }
    catch (IOException ex) {
    }
    byte[] record = saveBT.toByteArray();
    try {
      saveBT.close();
      saveDT.close();
    }
    catch (IOException ex1) {
      ex1.printStackTrace();
    }
    try {
      lastRecordId = recordStore.addRecord(record, 0, record.length);
      recordStore.closeRecordStore();
    }
    catch (Exception ex2) {
      ex2.printStackTrace();
    }
  }

  public int[] loadState() {
    // These defaults are used when no record can be read: level 0, volume 10, score 0.
    int[] retval = {0,10,0};
    try {
      recordStore = RecordStore.openRecordStore("save", true);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    try{
      if (recordStore.getNextRecordID() >= 2) {
        //last saved record
        byte[] recData = recordStore.getRecord(recordStore.getNextRecordID() -1);
        ByteArrayInputStream saveBT = new ByteArrayInputStream(recData);
        DataInputStream saveDT = new DataInputStream(saveBT);
        try {
          // If a read fails midway, the values read so far are kept and the rest stay at their
          // defaults.
          retval[0] = saveDT.readInt();
          retval[1] = saveDT.readInt();
          retval[2] = saveDT.readInt();
        }
        catch (IOException ex3) {
          ex3.printStackTrace();
        }
        try {
          saveDT.close();
          saveBT.close();
        }
        catch (IOException ex3) {
          ex3.printStackTrace();
        }

      }
    }
    catch(Exception ex){
    }
    try {
      recordStore.closeRecordStore();
    }
    catch (Exception ex2) {
      ex2.printStackTrace();
    }
    return retval;
  }

  public boolean isEmpty() {
    try {
      recordStore = RecordStore.openRecordStore("save", true);
      // Also returns false when the store cannot be opened.
      if (recordStore.getNumRecords() == 0) {
        recordStore.closeRecordStore();
        return true;
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    try {
      recordStore.closeRecordStore();
    }
    catch (Exception ex2) {
      ex2.printStackTrace();
    }
    return false;
  }

}
