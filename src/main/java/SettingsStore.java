/*
 * Keeps one string as the first record of the "settings" record store. load reads it back or gives
 * null, and save adds the record on the first call and overwrites it afterwards. Each call opens
 * and closes the store on its own, so no handle is kept between calls.
 */
import javax.microedition.rms.RecordStore;

/** Keeps the game's settings string, the local top scores, in the phone's record store. */
final class SettingsStore {
   static final String STORE_NAME = "settings";

   /** Returns the saved settings string, or null while nothing has been saved. */
   public static final String load() {
      try {
         RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
         // An empty store means nothing has been saved yet and gives null, as does any exception
         // caught below.
         String settings = store.getNumRecords() == 0 ? null : new String(store.getRecord(1), "UTF-8");
         store.closeRecordStore();
         return settings;
      } catch(Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   public static final void save(String settings) {
      try {
         RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
         byte[] data = settings.getBytes("UTF-8");
         if(store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }
         store.closeRecordStore();
      } catch(Exception ex) {
         ex.printStackTrace();
      }
   }
}
