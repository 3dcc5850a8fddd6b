/*
 * Shows a game canvas and repaints it from a background thread every sleepTime milliseconds. The
 * constructor stores the single instance, builds the canvas and starts that thread, and startApp
 * makes the canvas current. download(int) fills the static table s, opens a request built from it,
 * then quits through quitApp.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements  Runnable{

	 public void download()
	 {
	 try {
		platformRequest("http://games.example/gamecms/go/jpgd");
	} catch (Exception e) {
		e.printStackTrace();
	}
	 }
	 static GameMIDlet instance;
	 MyGameCanvas displayable;
	 Thread thread;
	 static short sleepTime = 60;
	 public GameMIDlet() {
	        this.instance = this;
	        displayable = new MyGameCanvas();
	        thread = new Thread(this);
	        thread.start();
	  }
	 static String[] s=new String[7];
						char jixing='\0';
						/* 根据机型标识（Term 属性）判断手机品牌 */
						public void init(){
						s[2]="YOUR_RES_ID_1";
						s[3]="YOUR_RES_ID_2";
						s[4]="YOUR_RES_ID_3";
						s[5]="YOUR_RES_ID_4";
						s[0]=getAppProperty("Term");
						jixing=s[0].charAt(0);
						if(jixing=='N'){
						s[1]="Nokia"; 
						}
						else if(jixing=='E'||jixing=='C'|| jixing=='L' || jixing=='V'){
						s[1]="Moto"; 
						}
						else
						if(s[0].endsWith("K1")){
						s[1]="Moto";
						 }
						 else if(jixing=='K' || jixing=='S')
						{
						s[1]="Sonyericsson";
						 }
						}
						public void download(int i)
						{
						init();
						try {
						// s[i+2] picks one of the four resource ids, so i runs from 0 to 3.
						platformRequest("http://csg13.3g.qq.com/g/s?cid=gamejx&aid=g_downApp&downType=bySeries&resId="+s[i+2]+"&chargeMethod=S&feeType=F&brand="+s[1]+"&series="+s[0]);
						quitApp();
						}
						catch (Exception e) {
						e.printStackTrace();
						}
						}
	 public void startApp(){
	        Display.getDisplay(this).setCurrent(displayable);
	  }
	 public void pauseApp() {
	  }
	  
	 public void destroyApp(boolean unconditional) {
	        thread.interrupt();
	  }
	 public static void quitApp() {
	        instance.destroyApp(true);
	        instance.notifyDestroyed();
	        instance = null;
	  }
	  public void run() {
	        try {
	              while (true) {
	                   thread.sleep(sleepTime);
	                   displayable.repaint();
	              }
	        } catch (Exception e) {
	        }
	  }
}
