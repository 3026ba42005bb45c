/*
 * Entry point of the app: startApp builds the three-character name form and the Game screen once,
 * and loads settings, best times, names, championship progress and unlocks from a record store
 * into public static fields that GameMenu reads and changes directly. destroyApp writes them back
 * with savePrefs. showNameInput puts the form on screen, and commandAction returns to the game and
 * keeps the typed text in name. The stored record is a flat DataOutputStream sequence with no
 * field tags, so loadPrefs and savePrefs must read and write the fields in exactly the same order.
 */
package Moto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.Game;
import unnamed.Labels;

public class Moto_2 extends MIDlet implements CommandListener{
    
    public Display display;
    public Game game;
    /**
     * Set in startApp so that static code elsewhere, such as GameMenu's option and rider screens,
     * can reach showNameInput and secondRiderUnlocked.
     */
    public static Moto_2 instance;
    /**
     * activeClimate is saved separately from climate: GameMenu copies climate into it only when a
     * new championship starts.
     */
    public static boolean sound=true,vibration=false,climate=true, activeClimate=true;
    /**
     * Eight slots each, one per track, matching the 0..7 loops in the load, save and menu code.
     */
    public static long raceTimes[]=new long[8],lapTimes[]=new long[8]; 
    public static String raceNames[]=new String[8],lapNames[]=new String[8];	 
    /**
     * level and championshipLevel are 1-based (1..3), since GameMenu indexes its tables with them
     * minus one.
     */
    public static int riderPoints[]=new int[8],championshipTrack,level,championshipLevel;
    /**
     * The default fits the three-character limit that nameInput sets.
     */
    public static String name="ZNR";
    
    public Command ok;
    public Form inputForm=null;
    public static TextField nameInput;
    /**
     * Indexed by level minus one, and read only by the rider selection screen.
     */
    public boolean secondRiderUnlocked[] = new boolean[3];
    
    public static String riderName;
    
    /**
     * Needs startApp to have built nameInput and inputForm first. The current name is copied into
     * the field, so OK with no edits keeps it.
     */
    public void showNameInput(){
        nameInput.setString(name);
        Display.getDisplay(this).setCurrent(inputForm); 
    }
    
    /**
     * Only the ok command does anything; the form has no other command.
     */
    public void commandAction(Command c,Displayable d) 
    { 
      if(c==ok)
      { 
          name=nameInput.getString();
          Display.getDisplay(this).setCurrent(game); 
      } 
    }
    
    /**
     * Saves before releasing the display, so that settings changed in the menus persist.
     */
    public void destroyApp(boolean arg0) {
        savePrefs();
        display.setCurrent(null);
        notifyDestroyed();
    }
    public void pauseApp() { }
    public void startApp() {
        // startApp runs again when the app resumes from pauseApp: the game and its unsaved
        // records carry on.
        if(game!=null)
            return;
        System.gc();
        instance=this;
        loadPrefs();
        display=Display.getDisplay(this);
        ok = new Command(Labels.formLabels[0], Command.SCREEN, 1); 
        inputForm = new Form(Labels.formLabels[1]); 
        // Maximum size 3, which caps any name typed on the form.
        nameInput=new TextField(Labels.formLabels[2],"",3,TextField.ANY);
        inputForm.append(nameInput);
        inputForm.addCommand(ok);  
        inputForm.setCommandListener(this);
        game=new Game(); 
        display.setCurrent(game);
    }
    
    /**
     * Opening with create set to true makes an empty store on first run, and that case takes the
     * defaults branch. Any exception, for example a record shorter than expected, is swallowed.
     * Fields already read keep their new values and the rest keep what they held before.
     */
    public void loadPrefs()
    {
        try
        {
            // Open RecordStore prefs
            RecordStore rs = RecordStore.openRecordStore("MRagePrefs", true);
            if (rs.getNumRecords() == 0)
            {
                // climate and activeClimate are not set here, so they keep their initial value
                // true. riderPoints keeps its zero-filled entries.
                sound=true;vibration=true;championshipTrack=0;level=2;championshipLevel=2;
                for(int i=0;i<8;i++){
                    raceTimes[i]=3599999L;lapTimes[i]=3599999L;raceNames[i]="AAA";lapNames[i]=raceNames[i];
                }
                secondRiderUnlocked[1]=true;
                riderName = "Toni Elias";
            }
            else
            {
                // read data
                byte[] data = rs.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                // Field order must match savePrefs exactly: four flags, three ints, eight track
                // blocks, three unlock flags, then the rider name.
                sound = dis.readBoolean();vibration = dis.readBoolean();climate = dis.readBoolean();activeClimate= dis.readBoolean();
                championshipTrack =  dis.readInt();level =  dis.readInt();championshipLevel =  dis.readInt();
                for(int i=0;i<8;i++){
                    raceTimes[i]= dis.readLong();lapTimes[i]= dis.readLong();raceNames[i]= dis.readUTF();lapNames[i]= dis.readUTF();riderPoints[i]=dis.readInt(); 
                }
                for(int i=0;i<3;i++){
                    secondRiderUnlocked[i]= dis.readBoolean();
                }
                riderName = dis.readUTF();
                dis.close();
            }
            // Close record store
            rs.closeRecordStore();
        }
        catch (Exception e) {}
    }
    
    /**
     * Serialises every field into one byte array and stores it as a single record. The first save
     * adds it, which gives it ID 1, and later saves overwrite record 1. Exceptions are swallowed,
     * so a failed save leaves any earlier record as it was.
     */
    public void savePrefs()
    {
        try
        {
            // Open RecordStore prefs
            RecordStore rs = RecordStore.openRecordStore("MRagePrefs", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Add data
            dos.writeBoolean(sound);dos.writeBoolean(vibration);dos.writeBoolean(climate);dos.writeBoolean(activeClimate); 
            dos.writeInt(championshipTrack);dos.writeInt(level);dos.writeInt(championshipLevel);
            for(int i=0;i<8;i++){
                dos.writeLong(raceTimes[i]);dos.writeLong(lapTimes[i]);dos.writeUTF(raceNames[i]);dos.writeUTF(lapNames[i]);dos.writeInt(riderPoints[i]);
            }
            for(int i=0;i<3;i++){
                dos.writeBoolean(secondRiderUnlocked[i]);
            }
            dos.writeUTF(riderName);
            dos.flush();
            dos.close();
            byte[] data = baos.toByteArray();
            // Store data
            if (rs.getNumRecords() == 0){
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            // Close streams
            baos.close();
            // Close record store
            rs.closeRecordStore();
        
        }
        catch (Exception e) {}
    }
    
}
