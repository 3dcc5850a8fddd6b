/*
 * Interprets one scripted game event. Script lines passed to init are buffered, endInit parses
 * them into a tree of instruction groups, and run, runBattle or runInitEvent advance that tree by
 * one step per call. Each group is a Vector that holds its type, its status and its current-line
 * index as strings at elements 0 to 2, followed by instructions (String arrays of text, status and
 * path) or nested groups. parseOrder carries out a single instruction against GameEngine,
 * MyGameCanvas, Script and other game state, then reports it finished through setEnd, which walks
 * the tree by path and advances or closes each group. Conditions and values are evaluated by small
 * recursive parsers over script variables, and many fields are static, so the pending scene
 * change, the saved NPC state and the me reference are shared by every Event.
 */
import java.util.Vector;

public class Event {
	
	
	/**
	 * Keywords matched against the first word of an instruction; parseOrderGroup pairs each
	 * opening keyword with its closing one to build nested groups, and runOrder uses them to
	 * branch, loop or skip.
	 */
	static final String COMMAND_IF         = "if"          ;
	static final String COMMAND_ELSE       = "else"        ;
	static final String COMMAND_ENDIF      = "endIf"       ;
	static final String COMMAND_SYNC       = "sync"        ;
	static final String COMMAND_ENDSYNC    = "endSync"     ;
	static final String COMMAND_LOOP       = "loop"        ;
	static final String COMMAND_ENDLOOP    = "endLoop"     ;

	/**
	 * Groups use ready and end at element 1, while an instruction moves from ready to go when
	 * parseOrder starts it and to end when setEnd reaches its path.
	 */
	static final String ORDER_STATUS_READY = "ready"       ;
	static final String ORDER_STATUS_GO    = "go"          ;
	static final String ORDER_STATUS_END   = "end"         ;
	
	
	/**
	 * 同步指令块
	 */
	static final int BLOCK_SYNC			   = 0             ;
	/**
	 * 顺序指令块
	 */
	static final int BLOCK_STEP            = 1             ;

	/**
	 * Root of the parsed instruction tree; endInit replaces it, and run resets it with initVector
	 * after it ends unless the event's story slot is set.
	 */
	private Vector vRoot = new Vector()   ;

	
	public  String typeName                                ; // 事件被触发的类型
	 /**
	  * 事件ID
	  */
	public  int id                                         ;

	/**
	 * Written by the wait instruction from its second field; static, so one value is shared by all
	 * events.
	 */
	static  int waitTime                                   ; // wait 指令的等待时间

	/**
	 * Holds the most recently constructed Event, because the constructor overwrites it each time.
	 */
	static  Event me                                       ;

	 // return指令
	boolean isReturn                                       ;

	
	/**
	 * Trigger kinds chosen by setCondition from the first field of the condition line; OCCUR_ERROR
	 * is stored for an unrecognised kind, and checkEventCondition then does nothing.
	 */
	public static final int OCCUR_ERROR                    = -1 ;//事件发生区域，错误
	public static final int OCCUR_AREA                     = 0  ; // 事件发生区域，主角踩入该区域时，事件开始
	public static final int OCCUR_SPRITE                   = 1  ; // 事件发生区域，玩家控制的主角与NPC碰触时，事件开始
	public static final int OCCUR_NULL                     = 2  ; // 无条件触发
	public static final int OCCUR_NEXT_AREA				   = 3 ;

	
	// 事件内容
	// 事件发生区域,NPC集合
	private int occurType                                  ;
	/**
	 * NPC sprite indexes whose touch starts the event; filled only for the sprite condition.
	 */
	private int[] occurNpcs                                ;
	/**
	 * Rectangle for area and nextArea conditions, in script order with 1 subtracted from the first
	 * value, passed as is to Tools.hit.
	 */
	private int[] area                                     ;

	// 事件是否已发生
	boolean eventIsAlive                                   ;

	/**
	 * Besides registering itself in me, the constructor creates the line buffer that init fills;
	 * the buffer lives only until endInit.
	 */
	public Event(){

		me = this ;
		v = new Vector() ;

	}
	/**
	 * Must follow every init call, because it turns the buffer into vRoot and then sets the buffer
	 * to null. With no instruction lines it only prints a message and returns, leaving vRoot as
	 * the empty vector made at construction.
	 */
	public void endInit(){//结束
		if(v.size() == 0){
			System.out.println("script error!!!");
			return ;
		}
		String[] contents = new String[v.size()]    ;
		v.copyInto(contents)                        ;
		v.removeAllElements()                       ;
		v = null                                    ;
		// Parses the whole array as one sequential root group with an empty path prefix, so the
		// root's first child gets the path |3.
		vRoot = parseOrderGroup(contents , 0 , contents.length , "" , BLOCK_STEP) ;//把 指令串分成一块一块的
	}
	
	public void checkCommand(String s){//test
	}
	
	/**
	 * Each call advances the event at most as far as runOrder gets in one pass. An event whose
	 * story slot Script.scriptVar[id] is already nonzero is skipped entirely; a negative id has no
	 * slot.
	 */
	public void run(){
		if(id>=0&&Script.scriptVar[id]!=0){
			return ;
		}
		// The trigger is tested only while the event is idle; once it fires, the same call goes on
		// to run the tree.
		if(!eventIsAlive){
			checkEventCondition();//事件发生 方式  ( 角色接触到某NPC，或进入区域)
		}
		if(eventIsAlive){
			runOrder(vRoot);//运行指令
			// Element 1 of the root becomes end only when getOrderEnd finishes the root's last
			// child.
			if(((String)vRoot.elementAt(1)).equals(ORDER_STATUS_END)){
				setLastSpriteState() ;//恢复NPC状态
				eventIsAlive = false ;
				// A story event that wrote a nonzero result through complete keeps its finished
				// tree and is skipped by the check at the top of later calls; other events are
				// reset so they can fire again.
				if (id < 0 || Script.scriptVar[id] == 0)  // 不是剧情事件
				{
					initVector(vRoot) ;
					Script.isUserCtrl = true;
				}
			}
		}
		
		// The return instruction has already cleared eventIsAlive and set isReturn; this block
		// hands control back to the player, restores the touched NPC and clears the flag.
		if(isReturn){//return指令
			if (id < 0 || Script.scriptVar[id] == 0)  // 不是剧情事件
			{
				initVector(vRoot) ;
			}
			
			Script.isUserCtrl = true;
			isReturn = false ;
			setLastSpriteState() ;
		}
	}

	/**
	 * Runs the tree without testing the trigger and without restoring NPC state or player control.
	 */
	public void runBattle(){//运行战斗
		if(id>=0&&Script.scriptVar[id]!=0){
			return ;
		}
		runOrder(vRoot);
		if(((String)vRoot.elementAt(1)).equals(ORDER_STATUS_END)){
			eventIsAlive = false ;
			
			if (id < 0 || Script.scriptVar[id] == 0)  // 不是剧情事件
			{
				initVector(vRoot) ;
			}
		}
	}

	/**
	 * Receives the condition token and splits it on commas; when the token has no space, indexOf
	 * gives -1 and the whole token is used. For example area,5,10,3,2 gives occurType OCCUR_AREA
	 * and area {4,10,3,2}.
	 */
	private void setCondition(String str){
		String condition = str.substring(str.indexOf(' ') + 1 , str.length()) ;
		String[] param = getParams(condition , ",") ;
		String type = param[0] ;
		if(type.equals("area")){
			occurType = OCCUR_AREA ;
			area = new int[]{sToi(param[1]) - 1 , sToi(param[2]) , sToi(param[3]) , sToi(param[4])} ;
		}else if(type.equals("nextArea")){
			occurType = OCCUR_NEXT_AREA ;
			area = new int[]{sToi(param[1]) - 1 , sToi(param[2]) , sToi(param[3]) , sToi(param[4])} ;
		
		}else if(type.equals("sprite")){
			// Every field after sprite is one NPC index, so sprite,4,7 yields occurNpcs {4,7}.
			occurNpcs = new int[param.length - 1] ;
			for(int i = 0 ; i < occurNpcs.length ; i ++){
				occurNpcs[i] = sToi(param[i + 1]) ;
			}
			occurType = OCCUR_SPRITE ;
			// A sprite condition clears isKeyAlive, so a keyOK line placed before the condition
			// line is overridden; sprite triggers test the confirm key directly instead.
			isKeyAlive = false;
		}else if(type.equals("null")){
			occurType = OCCUR_NULL ;
		}else{
			occurType = OCCUR_ERROR ;
		}
	}
	// 事件在踩入事件区域期间不再处理事件,仅当离开再次
	// 踩入时才能处理事件
	 boolean inEventArea = true ;
	 /**
	  * Set by the keyOK line; when true, an area trigger fires only while MyGameCanvas.confirmKey
	  * is set.
	  */
	 public boolean isKeyAlive;
	/**
	 * Tests the trigger only while the player has control, and only when the player sprite's x
	 * equals its ax and its y equals ay plus 1; otherwise it returns with nothing changed.
	 */
	private void checkEventCondition(){//事件发生 方式  ( 角色接触到某NPC，或进入区域)
		if(!Script.isUserCtrl){
			return ;
		}
		int posX = GameEngine.sprite[GameEngine.spriteIndex].ax ;
		int posY = GameEngine.sprite[GameEngine.spriteIndex].ay ;

		if(GameEngine.sprite[GameEngine.spriteIndex].x == posX && GameEngine.sprite[GameEngine.spriteIndex].y == posY + 1){
		}else{
			return ;
		}
		// For NPC and nextArea triggers the probe point is moved in front of the player by facing:
		// up shifts it by (+8,-24), right by (+24,-8), down by (+8,+8) and left by (-8,-8); other
		// directions leave it unchanged.
		if(occurType == OCCUR_SPRITE || occurType == OCCUR_NEXT_AREA){
			switch(GameEngine.sprite[GameEngine.spriteIndex].dir){
			case GameSprite.DIR_UP : posX += 8 ; posY -= 3 * 8 ;break ;
			case GameSprite.DIR_RIGHT : posX += 3 * 8 ; posY -= 8 ;break ;
			case GameSprite.DIR_DOWN : posX += 8 ; posY += 8 ;break ;
			case GameSprite.DIR_LEFT : posX -= 8 ; posY -= 8 ;break ;
			}
		}
		switch(occurType){
		case OCCUR_AREA:case OCCUR_NEXT_AREA:
			// inEventArea starts true, so an area event cannot fire until the probe has first been
			// seen outside the area; after firing without keyOK it is set true again, so the
			// player must step out and back in before it fires again.
			if(inEventArea){//事件在踩入事件区域期间不再处理事件
				// When the static mapID last recorded by toMap equals 47, the flag clears only
				// when the probe is inside the area instead of outside.
				if(mapID==47){
					if(Tools.hit(posX ,posY , 0 , 0 , area[0] , area[1] , area[2] , area[3])){
						inEventArea = false ;
					}
				}else if(!Tools.hit(posX ,posY , 0 , 0 , area[0] , area[1] , area[2] , area[3])){
							inEventArea = false ; 
				}
				
			}else{
				if(Tools.hit(posX ,posY , 0 , 0 , area[0] , area[1] , area[2] , area[3])){
							// Without keyOK the event fires and re-arms the flag; with keyOK it
							// fires only while the confirm key is set and leaves the flag false,
							// so pressing again while still inside fires it again.
							if (!isKeyAlive) {
								inEventArea = true ;
								 eventIsAlive = true ;
							} else if (MyGameCanvas.confirmKey) {
								 eventIsAlive = true ;
							}
							
							
				}
			}	
		break ;
		case OCCUR_SPRITE://碰触NPC
			// NPC triggers need the confirm key; each listed NPC that is visible is tested with
			// the probe as a point against a 16 by 16 box at the NPC's x and y, and the first hit
			// wins.
			if(occurNpcs == null||!MyGameCanvas.confirmKey){
				return ;
			}
			for(int i = 0 ; i < occurNpcs.length ; i ++){
				if(GameEngine.sprite[occurNpcs[i]].visible){
					if(Tools.hit(posX ,posY , 0 , 0 , GameEngine.sprite[occurNpcs[i]].x , GameEngine.sprite[occurNpcs[i]].y , 16 , 16)){
						eventIsAlive = true ;
						// Remembers which NPC was touched and saves its animation state, so
						// setLastSpriteState can put it back when the event ends or returns.
						curSprite = (byte)occurNpcs[i];
						saveState(GameEngine.sprite[occurNpcs[i]]) ;
						break ;
					}
				}
			}
		break ;
		case OCCUR_NULL:
			// An unconditional event becomes live on the first check in which the player has
			// control and the position test above passes.
			eventIsAlive = true ;
		break ;
		case OCCUR_ERROR:

		break ;
		default :
		}
		
	}

	/**
	 * Buffer of instruction lines filled by init; null after endInit.
	 */
	Vector v = null ;
	
	/**
	 * Handles one script line by its first word: type, id, condition and keyOK set event
	 * properties, and any first word containing a dot marks an instruction line whose text after
	 * the first space is buffered. For example 3. wait 0,20 buffers wait 0,20; blank instruction
	 * text and any other first word are ignored.
	 */
	public void init(String str){//脚本初始化
		String command = getCommand(str);
		if(command.equals("type")){
			typeName = getParams(str , " ")[1].trim() ;
		}else if(command.equals("id")){
			id = sToi(getParams(str , " ")[1]) ;

		}else if(command.equals("condition")){//获取启动条件
			setCondition(getParams(str , " ")[1]) ;
		}else if(command.equals("keyOK")){//是否需要按键触发
			isKeyAlive = getParams(str , " ")[1].equals("true");

		}else if(command.indexOf(".") != -1){
			int start = str.indexOf(" ") + 1 ;
			String s = str.substring(start , str.length()).trim() ;
			if(!s.equals("")){
				checkCommand(s);
				v.addElement(s);
			}
		}
	}
	
	/**
	 * Removes every space, not only leading and trailing ones, so a condition such as a > 3 is
	 * read as a>3.
	 */
	private static String trim(String str){//去空格
		StringBuffer sb = new StringBuffer() ;
		for(int i = 0 ; i < str.length() ; i ++){
			char c = str.charAt(i) ;
			if(c != ' '){
				sb.append(c) ;
			}
		}
		return sb.toString() ;
	}

	/**
	 * Builds a group for lines start to end-1: element 0 is the type, element 1 is ready and
	 * element 2 is the current line, starting at 3 where the first child sits. A nested group
	 * (start above 0) takes its opening line s[start-1] as child 3, and each child's path is the
	 * parent path plus | and its own index, so getOrderEnd can walk the tree by the numbers in the
	 * path.
	 */
	private Vector parseOrderGroup(String[] s , int start , int end , String parentName , int type){//把 指令串分成一块一块的
		int count = 3 ;
		Vector v = new Vector() ;
		v.addElement(type + "") ;
		v.addElement(ORDER_STATUS_READY) ;
		v.addElement("3") ;
		// 将控制行作为指令集的首条指令
		if(start > 0){
			v.addElement(new String[]{
				s[start - 1] , ORDER_STATUS_READY , parentName + "|" + (count ++)
			}) ;
		}
		for(int i = start ; i < end ; i ++){
			// count tracks the index the child will get in v, so with parentName |5 the children
			// are named |5|3, |5|4 and so on.
			String name = parentName + "|" + (count ++) ;//类似与data="/1|3" 中的值
			String command = getCommand(s[i]) ;
			if(strCmp(command , "{") == 0){
				// Each block spans from its opening line to the matching closing line inclusive;
				// the recursive call starts one line later because the opening line becomes the
				// child's element 3, and the loop resumes after the closing line. The closing line
				// is therefore always a nested group's last element.
				int endIndex = getEndIndex(s , i , "{" , "}") ;
				v.addElement(parseOrderGroup(s , i + 1 , endIndex + 1 , name , BLOCK_STEP)) ;
				i = endIndex ;
			}else if(strCmp(command , COMMAND_IF) == 0){//如果 if
				int endIndex = getEndIndex(s , i , COMMAND_IF , COMMAND_ENDIF) ;
				v.addElement(parseOrderGroup(s , i + 1 , endIndex + 1 , name , BLOCK_STEP)) ;
				i = endIndex ;
			}else if(strCmp(command , COMMAND_LOOP) == 0){//如果 loop
				int endIndex = getEndIndex(s , i , COMMAND_LOOP , COMMAND_ENDLOOP) ;
				v.addElement(parseOrderGroup(s , i + 1 , endIndex + 1 , name , BLOCK_STEP)) ;
				i = endIndex ;
			}else if(strCmp(command , COMMAND_SYNC) == 0){//如果 sync
				int endIndex = getEndIndex(s , i , COMMAND_SYNC , COMMAND_ENDSYNC) ;
				// Only sync blocks become BLOCK_SYNC; if, loop and brace blocks are all
				// sequential.
				v.addElement(parseOrderGroup(s , i + 1 , endIndex + 1 , name , BLOCK_SYNC)) ;
				i = endIndex ;
			}else{//其他 普通
				v.addElement(new String[]{//  cmd  || 状态 ||  线头
					s[i] , ORDER_STATUS_READY , name
				}) ;
			}
		}
		return v ;
	}

	/**
	 * Returns the vector index of the first else instruction at this group's own level, skipping
	 * nested groups, or -1 if there is none.
	 */
	private int getElseIndex(Vector v){//查找  else
		for(int i = 3 ; i < v.size() ; i ++){
			Object obj = v.elementAt(i) ;
			if(!(obj instanceof Vector)){
				String command = getCommand(((String[])obj)[0]) ;// 当前行-指令
				if(strCmp(command , COMMAND_ELSE) == 0){
					return i ;
				}
			}
		}
		return -1 ;
	}

	/**
	 * Starts counting at the opening line itself, so the first begin raises the level to 1 and the
	 * closing line that brings it back to 0 is returned, with nested pairs of the same keywords
	 * skipped. For if, if, endIf, endIf starting at 0 it returns 3, and it returns -1 when the
	 * block is never closed.
	 */
	private int getEndIndex(String[] s , int cLine , String begin , String end){//查找 if else} ; loop sny }  
		int level = 0 ;  //层级
		for(int i = cLine ; i < s.length ; i ++){
			String command = getCommand(s[i]) ;
			if(strCmp(command , begin) == 0){
				++ level ;
			}else if(strCmp(command , end) == 0){
				-- level ;
				if(level == 0){
					return i ;
				}
			}
		}
		return -1 ;
	}

	/**
	 * Marks the instruction at orderPath as finished, starting from the root; the path has the
	 * form built by parseOrderGroup, such as |5|4.
	 */
	public void setEnd(String orderPath){//
		getOrderEnd(vRoot , orderPath) ;
	}

	/**
	 * Reads the first segment of the path as an index into this vector and passes the rest to that
	 * child. Example: |5|4 gives curLine 5 and subName |4, which the child at index 5 reads as its
	 * index 4. Returns this vector's resulting status, which the parent uses to decide whether to
	 * advance.
	 */
	private String getOrderEnd(Vector vector , String orderPath){//结束
		// 为指令组记录index

		int len = vector.size() ;
		if(len <= 0){
			return ORDER_STATUS_END ;
		}
		int end = orderPath.indexOf('|' , 1) ; //  /1|3 ; /1|12 ==> | index+1
		if(end == -1){
			end = orderPath.length() ;  // index+1 = len
		}

		int type = sToi((String)vector.elementAt(0)) ; // /1  ==> type !
		int curLine = sToi(orderPath.substring(1 , end)) ; // /2|31  ==> curLine

		Object obj ;
		// 指令组分两类，一类是同步指令组，一类是顺序指令组
		switch(type){ // /2|31  ==> run into : curLine
		// A sync group is finished only when every child between index 4 and the second-to-last
		// index is finished; the opening line at 3 and the closing line are not counted. The named
		// child is marked or descended into, and the status of every other child is gathered in
		// the same pass.
		case BLOCK_SYNC: {// /3||3  /3||31  
			String result = ORDER_STATUS_END ; // result = 'end' !!!
			for(int i = 4 ; i < vector.size() - 1 ; i ++){ // i =       4! or run ...  ==> ((insider vector . len -1) - cl )
				obj = vector.elementAt(i) ;
				if(obj instanceof Vector){//  指令集合
					Vector subBlock = (Vector)obj ;

					if(i == curLine){//  === cl
						String subName = orderPath.substring(end , orderPath.length()) ; // path = /1|3 /1|3|4 /1|3|4|45 ...   subName |3|4| ~~!!~~>  end
						String state = getOrderEnd(subBlock , subName) ; // enter into vector instance   / /3
						// run to end !!!
						if(!state.equals(ORDER_STATUS_END)){ // result = 'end' start ! ==> set result !
							// 是否执行完毕由其所有的子集是否执行完毕来判断
							result = ORDER_STATUS_READY ;
						}
					}else{ // i != cl && obj instance Vector
						if(!((String)subBlock.elementAt(1)).equals(ORDER_STATUS_END)){ // just vector.elementAt(1) =='end' result != 'end'
							result = ORDER_STATUS_READY ;     
						}
					}
				}else{// String[] obj
					String[] str = (String[])obj ;
					if(i == curLine){// i == cl
						str[1] = ORDER_STATUS_END ;  // str 指令状态
					}
					if(!str[1].equals(ORDER_STATUS_END)){ // result = 'end' start ! ==> set result !
						result = ORDER_STATUS_READY ;
					}
				}
			}
			// result stays end only if no child was still open, so the group closes on the call
			// that finishes its last running child.
			vector.setElementAt(result , 1) ;  // sync

			return result ;
		}
			
		// A sequential group advances its current-line counter when the named child finishes, and
		// closes itself when that child is its last element, which for nested groups is the
		// closing keyword line.
		case BLOCK_STEP :{ // switch type
			obj = vector.elementAt(curLine) ;
			if(obj instanceof Vector){

				Vector subBlock = (Vector)obj ;
				String subName = orderPath.substring(end , orderPath.length()) ;
				String state = getOrderEnd(subBlock , subName) ;
				// A nested group that is still running leaves this group's counter unchanged, so
				// runOrder keeps descending into it.
				if(state.equals(ORDER_STATUS_END)){
					String sCurLine = (sToi((String)vector.elementAt(2)) + 1) + "";
					vector.setElementAt(sCurLine , 2) ;
					if(curLine == vector.size() - 1){
						vector.setElementAt(ORDER_STATUS_END , 1) ;
						return ORDER_STATUS_END ;
					}else{
						return ORDER_STATUS_READY ;
					}
				}else{
					return ORDER_STATUS_READY ;
				}
			}else{
				// Finishing a plain instruction advances the counter by one from its stored value,
				// not from curLine, and sets the instruction's status to end.
				String sCurLine = (sToi((String)vector.elementAt(2)) + 1) + "";
				vector.setElementAt(sCurLine , 2) ;
				String[] str = (String[])vector.elementAt(curLine) ;
				str[1] = ORDER_STATUS_END ;
				if(curLine == vector.size() - 1){
					vector.setElementAt(ORDER_STATUS_END , 1) ;
					return ORDER_STATUS_END ;
				}else{
					return ORDER_STATUS_READY ;
				}
			}
		}		
		}
		return ORDER_STATUS_END ;
	}

	/**
	 * Runs one step of a group, and finished groups return at once. A sync group runs all its
	 * children on each call, with parseOrder skipping those already started, while a sequential
	 * group runs only the child at its current-line counter and recurses again when a control line
	 * changes the counter in the same call.
	 */
	private void runOrder(Vector vector){
		
		if(vector.size() <= 0){
			return ;
		}
		if(((String)vector.elementAt(1)).equals(ORDER_STATUS_END)){
			return ;
		}
		int type = sToi((String)vector.elementAt(0)) ;
		Object obj ;
		switch(type){
		case BLOCK_SYNC:
			for(int i = 4 ; i < vector.size() - 1 ; i ++){
				obj = vector.elementAt(i) ;
				if(obj instanceof Vector){
					Vector subBlock = (Vector)obj ;
					runOrder(subBlock) ;
				}else{
					parseOrder((String[])obj) ;
				}
			}
			break ;
		case BLOCK_STEP :
			// Index stored at element 2, which is 3 for a fresh group.
			int curLine = sToi((String)vector.elementAt(2)) ;
			obj = vector.elementAt(curLine) ;
			if(obj instanceof Vector){
				Vector subBlock = (Vector)obj ;
				runOrder(subBlock) ;
			}else{
				String order = ((String[])obj)[0] ;
				String command = getCommand(order) ;//获取命令
				// A loop line re-tests its condition each time endLoop sends execution back to it.
				// If the condition holds, the whole group is reset, every instruction's status
				// included, and execution moves to the first body line; otherwise the counter
				// jumps to endLoop and setEnd on that line closes the group.
				if(command.equals(COMMAND_LOOP)){// 如果是loop
					//处理loop循环
					String condition = getCondition(order) ;
					if(conditionIsTrue(trim(condition))){
						// initVector sets the counter back to 3 before curLine++ writes 4, so the
						// body restarts at the line after the loop line.
						initVector(vector) ;//初始化vector
						//循环
						curLine ++ ;
						vector.setElementAt(curLine + "" , 2) ;
						runOrder(vector) ;
					}else{
						curLine = vector.size() - 1 ;
						vector.setElementAt(curLine + "" , 2) ;
						obj = vector.elementAt(curLine) ;
						setEnd(((String[])obj)[2]) ;
					}
					break ;
				}if(command.equals(COMMAND_IF)){ // 如果 if
					//处理if
					String condition = getCondition(order) ;
					if(conditionIsTrue(trim(condition))){ // 如果正确执行到当前指令的下一条指令
						curLine = curLine + 1 ;
					}else{ // 否则，执行else后的第一条指令
						int elseIndex = getElseIndex(vector) ;
						if(elseIndex == -1){
							curLine = vector.size() - 1 ;
							vector.setElementAt(curLine + "" , 2) ;
							obj = vector.elementAt(curLine) ;
							setEnd(((String[])obj)[2]) ;
							return ;
						}else{
							curLine = elseIndex + 1 ;
						}
					}
					vector.setElementAt(curLine + "" , 2) ;
					runOrder(vector) ;
				}else if(command.equals(COMMAND_SYNC) || command.equals("{")){// 如果是sync {
					// 子命令为同步命令块
					String sCurLine = (sToi((String)vector.elementAt(2)) + 1) + "";
					// An opening brace line only steps past itself, and the brace group's body
					// then runs in order from the following line.
					vector.setElementAt(sCurLine , 2) ;
					runOrder(vector) ;
					break ;
				}else if(command.equals(COMMAND_ELSE)){
					// 跳出该分支
					curLine = vector.size() - 1 ;
					// Reaching else means the true branch has finished, so execution skips to the
					// group's last line and closes the group.
					vector.setElementAt(curLine + "" , 2) ;
					obj = vector.elementAt(curLine) ;
					setEnd(((String[])obj)[2]) ;
					break ;
				}else if(command.equals(COMMAND_ENDSYNC) || command.equals("}") || command.equals(COMMAND_ENDIF)){
					// 跳出同步微分枝
					String sCurLine = (sToi((String)vector.elementAt(2)) + 1) + "";
					// A closing line is the group's last element, so setEnd on it sets the group's
					// status to end.
					vector.setElementAt(sCurLine , 2) ;
					setEnd(((String[])obj)[2]) ;
					break ;
				}else if(command.equals(COMMAND_ENDLOOP)){
					// 处理循环结束endLoop
					curLine = 3 ;
					// endLoop sends execution back to the loop line at index 3, which decides
					// whether to run the body again.
					vector.setElementAt(curLine + "" , 2) ;
					runOrder(vector) ;
					break ;
				}else{// 解析其他命令
					// Any other line is a game instruction.
					parseOrder((String[])obj) ;
				}
			}
			break ;
		}
	}

	/**
	 * Returns a group and all nested groups to their starting state: element 0 keeps its type,
	 * element 1 becomes ready, element 2 becomes 3 and every instruction's status becomes ready.
	 */
	private void initVector(Vector v)  // 初始化所有的vector
	{
		for(int i = 0 ; i < v.size() ; i ++){
			Object obj = v.elementAt(i) ;
			switch(i){
			case 0:
				// 指令集将要执行的子指令组的类型为不变值，不重置
				// 否则，会引起指令混乱
			break ;
			case 1:
				// 重置当前状态
				v.setElementAt(ORDER_STATUS_READY , 1) ;
			break ;
			case 2:
				// 重置指令集的当前行索引
				v.setElementAt("3" , 2) ;
			break ;
			default:
				if(obj instanceof Vector){
					initVector((Vector)obj) ;
				}else{
					// 重置指令状态
					String[] order = (String[])obj ;
					order[1] = ORDER_STATUS_READY ;
				}
			}
		}
	}
	
	/**
	*   事件相关信息
	*/
	static String lastOrder = "null";
	/**
	 * Set by the save instruction; the save screen is opened only when a later complete or return
	 * runs.
	 */
	static boolean isSave       ; 
	/**
	 * Destination recorded by toMap; changeMap reads mapID, posX, posY, dir and isVisible, and
	 * checkEventCondition also reads mapID.
	 */
	static int mapID     ;
	static int posX      ;
	static int posY      ;
	static int dir       ;
	/**
	 * Set by toMap; complete and return call changeMap while it is true.
	 */
	static boolean isChangeMap  ;
	static boolean isVisible    ;
	/**
	 * Set by breakBattle and cleared by the next complete or return.
	 */
	static boolean isBreakBattle;
	/**
	 * Starts an instruction only while its status is ready and marks it go first, so a sync group
	 * that calls this on every pass does not repeat it. Most commands read only the second
	 * space-separated token and split it on commas, so their arguments must contain no spaces.
	 * Unknown commands run nothing and are finished by the setEnd at the end.
	 */
	private void parseOrder(String[] order){
		if(order[1].equals(ORDER_STATUS_READY)){//order[1] == 'ready'
			// Records the text of the last instruction started, in a static shared by all events.
			lastOrder = order[0];
			order[1] = ORDER_STATUS_GO ;
			String command = getCommand(order[0]) ;
			
			if(command.equals("ctrl")){            //   ctrl
				String[] params = getParams(order[0] , " ") ;
				// ctrl false takes control from the player and stops the player sprite if it is
				// walking.
				Script.isUserCtrl = getBoolValue(params[1]) ;
				stopCurSprite() ;
			}else if(command.equals("set")){            //  set
				// The expression is evaluated by arithValue, so set temp,temp+1 increments
				// Script.temp.
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				set(params[0] , params[1]) ;
			}else if(command.equals("setNpcInitPos")){   //  setNpcInitPos
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				// The first field must be written as name[n], and only the number inside the
				// brackets is used. The coordinates go through sTos, so they must be plain numeric
				// literals rather than variable names.
				int start = params[0].indexOf("[") ;
				int end = params[0].indexOf("]") ;
				int id = sToi(params[0].substring(start + 1 , end)) ;
				Script.scriptPosVar[id][0] = sTos(params[1]) ;
				Script.scriptPosVar[id][1] = sTos(params[2]) ;
				Script.scriptPosVar[id][2] = sTos(params[3]) ;
				
			}else if(command.equals("debug")){          // debug
				// Shows everything after the first space, spaces included, after parseStr
				// substitution.
				int start = order[0].indexOf(" ") ;
				String s = order[0].substring(start , order[0].length()).trim() ;
				MyGameCanvas.ToAside(new String[]{
					parseStr(s)
				}) ;
			}else if(command.equals("complete")){      //complete
				String[] params = getParams(order[0] , " ") ;
				// The result is stored as a byte in this event's story slot; a positive result
				// also ends the event at once, and run skips the event on later calls because the
				// slot is nonzero.
				int result = sToi(params[1]) ;
				if(id >= 0){
					
					Script.scriptVar[id] = (byte)result ;
					if(result > 0){
						eventIsAlive = false ;
					}
				}
				// Deferred effects from earlier save, setScene and breakBattle instructions are
				// applied when the event completes or returns.
				if(isSave){
					MyGameCanvas.setST(MyGameCanvas.ST_SAVE);
					isSave = false ;
				}
				if(isChangeMap){
					changeMap() ;
				}
				if(isBreakBattle){
					isBreakBattle = false;
				}
			}else if(command.equals("return")){     // return
				// Like complete, but it always ends the event and sets isReturn, so run restores
				// the NPC, resets the tree unless the slot is nonzero, and hands control back.
				String[] params = getParams(order[0] , " ") ;
				int result = sToi(params[1]) ;
				if(id >= 0){
					Script.scriptVar[id] = (byte)result ;
				}
				
				eventIsAlive = false ;
				isReturn = true ;
				if(isSave){
					MyGameCanvas.setST(MyGameCanvas.ST_SAVE);
					isSave = false ;
				}
				if(isChangeMap){
					changeMap() ;
				}
				if(isBreakBattle){
					isBreakBattle = false;
				}
			}else if(command.equals("move")){   // move
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				int x = sToi(params[1]) ;
				int y = sToi(params[2]) ;
				// Returns before setEnd, so the instruction stays at go and its group does not
				// advance here; the path in order[2], in the format setEnd accepts, is handed to
				// the sprite through sender. setFace, step, showAction and setCamera follow the
				// same pattern.
				GameEngine.sprite[id].sender(this , order[2]) ;
				GameEngine.sprite[id].setNextPoint(x , y) ;
				return ;
			}else if(command.equals("wait")){   // wait
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				waitTime = sToi(params[1]) ;
			}else if(command.equals("npcAppear")){ // npcAppear
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				// Fields are id, an unused second field, x, y and a direction name converted by
				// GameSprite.getDir.
				int id = sToi(params[0]) ;
				int x = sToi(params[2]) ;
				int y = sToi(params[3]) ;
				int dir = GameSprite.getDir(params[4]) ;
				GameEngine.sprite[id].setStates(GameSprite.ST_STOP);
				GameEngine.sprite[id].setVisible(x , y , dir) ;
			}else if(command.equals("npcDisappear")){ // npcDisappear
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				GameEngine.sprite[id].setUnVisible() ;
			}else if(command.equals("setDir")){  //setDir
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				int dir = GameSprite.getDir(params[1]);
				GameEngine.sprite[id].setDir(dir) ;
			}else if(command.equals("setFace")){ //setFace
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				int face = sToi(params[1]) ;
				// A face outside 0 to 7 is not shown, and the instruction falls through to setEnd
				// and finishes at once.
				if(face >= 0 && face <= 7){
					GameEngine.sprite[id].showFace(face);
					GameEngine.sprite[id].sender(this , order[2]) ;
					return ;
				}
			}else if(command.equals("step")){  // step
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				boolean isBack = getBoolValue(params[1]) ;
				int steps = sToi(params[2]) ;
				boolean isCurSprite = getBoolValue(params[3]);
	
				// When the fourth field is true, the player sprite's index replaces the given id.
				id = isCurSprite ? GameEngine.spriteIndex : id ;
				GameEngine.sprite[id].step(isBack, steps) ;
				GameEngine.sprite[id].sender(this , order[2]) ;
				return ;
			}else if(command.equals("showAction")){ //
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				byte status = (byte)sToi(params[1]);
				GameEngine.sprite[id].showAction(status) ;
				GameEngine.sprite[id].sender(this , order[2]) ;
				return ;
			}else if(command.equals("showText")){ //
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int iconID = sToi(params[0]);
				int derection = sToi(params[1]);
				String title = params[2];
				// getParams split the text at each comma, so the fields after the title are joined
				// again with commas; for 1,0,T,a,b the text is a,b.
				StringBuffer sb = new StringBuffer();
				for(int i = 3 ; i < params.length ; i ++){
					sb.append(params[i]);
					if(i != params.length - 1){
						sb.append(",");
					}
				}
				String text = parseStr(sb.toString());
				MyGameCanvas.initTalk((byte)iconID, (byte)derection, title, text, false);
				stopCurSprite() ;
			}else if(command.equals("showBlackText")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				StringBuffer sb = new StringBuffer();
				// Every field belongs to the text and is rejoined with commas.
				for(int i = 0 ; i < params.length ; i ++){
					sb.append(params[i]);
					if(i != params.length - 1){
						sb.append(",");
					}
				}
				String text = parseStr(sb.toString());
				MyGameCanvas.initBlackTalk(text,false);
				stopCurSprite() ;
			}else if(command.equals("showBattleText")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int iconID = sToi(params[0]);
				int derection = sToi(params[1]);
				String title = params[2];
				StringBuffer sb = new StringBuffer();
				for(int i = 3 ; i < params.length ; i ++){
					sb.append(params[i]);
					if(i != params.length - 1){
						sb.append(",");
					}
				}
				String text = parseStr(sb.toString());
				MyGameCanvas.initTalk(iconID,(byte)derection, title, text,true);
			}else if(command.equals("showChoice")){ //
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				boolean isBack = getBoolValue(params[0]) ;
				String title = parseStr(params[1]) ;
				// The fields after the flag and the title form the option list, so true,Q,x,y
				// gives title Q and options x and y.
				String[] options = new String[params.length - 2] ;
				for(int i = 0 ; i < options.length ; i ++){
					options[i] = params[i + 2] ;
				}
				GameEngine.toChooseStatus(title , options , isBack) ;
				stopCurSprite() ;
			}else if(command.equals("setScene")){ //
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int mapID = sToi(params[0]) ;
				int x = sToi(params[1]) ;
				int y = sToi(params[2]) ;
				int dir = GameSprite.getDir(params[3]);
				boolean visible = getBoolValue(params[4]);
				
				// Only records the destination through toMap; the scene changes when a later
				// complete or return calls changeMap.
				GameEngine.isDrawWu = false ;
				GameEngine.isFeng = -1 ;

				toMap(mapID , x , y , dir , visible) ;
				stopCurSprite() ;
			}else if(command.equals("setCamera")){ //
				GameEngine.isToPoint = false ;
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				// One field makes the camera follow that sprite index; two fields fix it on a
				// point with isToPoint. In both cases the map receives the path and the
				// instruction waits at go.
				if(params.length == 1){
					 int spriteID = sToi(params[0]) ;
					 GameEngine.spriteIndex = (byte)spriteID ;
				}else{
					int x = sToi(params[0]) ;
					int y = sToi(params[1]) ;
					 GameEngine.posX = x ;
				   	 GameEngine.posY = y ;
				   	GameEngine.isToPoint = true ;
				}

				GameEngine.map.sender(this , order[2]) ;
				GameMap.isMoveScreen = true ;
				stopCurSprite() ;
				return ;
			}else if(command.equals("gameOver")){
				GameEngine.setGameFinish();
			}else if(command.equals("setTeam")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				byte[]  team = new byte[params.length] ;
				for(int i = 0 ; i < team.length ; i ++){
					team[i] = (byte)sToi(params[i]) ;
				}
				GameEngine.roleTeam = team ;
			}else if(command.equals("initEmy")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int type = sToi(params[0]) ;
				GameEngine.addEnemy(type) ;
			}else if(command.equals("setBattle")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				boolean isBoss = getBoolValue(params[0]) ;
				boolean isLost = getBoolValue(params[1]) ;
				// A third field of null stores -1 in Battle.curBattleEvent; otherwise the value is
				// stored as a byte.
				if(params[2].equals("null")){
					Battle.curBattleEvent = -1 ;
				}else{
					Battle.curBattleEvent = (byte)sToi(params[2]) ;
				}
				GameEngine.toBattle(isBoss , isLost) ;
				stopCurSprite() ;
			}else if(command.equals("breakBattle")){
				breakBattle();
			}else if(command.equals("addLog")){
				String[] params = getParams(order[0] , " ") ;
				MyGameCanvas.curTask = (short)sToi(params[1]);
			}else if(command.equals("delLog")){
				String key = getParams(order[0] , " ")[1] ;
			}else if(command.equals("changeSkill")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				// changeSkill tests its first field against true, while changeEquip, changeItem
				// and changeMat test against add; any other value does nothing.
				boolean isAdd = params[0].equals("true") ;
				int id = sToi(params[1]) ;
				int skillId = sToi(params[2]) ;
				if(isAdd){
					GameEngine.getSkill(GameEngine.role[id],skillId);
				}
			}else if(command.equals("changeEquip")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				boolean isAdd = params[0].equals("add") ;
				if(isAdd){
					int id = sToi(params[1]) ;
					int holes = sToi(params[2]) ;
					GameEngine.getEqu(id,holes,false);
				}
			}
			else if(command.equals("changeItem")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				boolean isAdd = params[0].equals("add") ;
				if(isAdd){
					int id = sToi(params[1]) ;
					int val = sToi(params[2]) ;
					GameEngine.getTonic(id,val);
				}
			}else if(command.equals("changeMat")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				boolean isAdd = params[0].equals("add") ;
				if(isAdd){
					int id = sToi(params[1]) ;
					int val = sToi(params[2]) ;
					GameEngine.getMat(id,val ,false);
				}
			}
			else if(command.equals("changeVaule")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
					int type = sToi(params[0]) ;
					int vaule = sToi(params[1]) ;
					// Adds the value to slot type of the first row of GameData.roleVauleData, then
					// has role 0 refresh.
					GameData.roleVauleData[0][type]+=vaule ;
					GameEngine.role[0].upDataRoleVaule();
			}
			else if(command.equals("changeExp")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				boolean isAdd = params[0].equals("add") ;
				if(isAdd){
					int id = sToi(params[1]) ;
					int exp = sToi(params[2]) ;
					GameEngine.role[id].exp+=exp;
				}
			}
			else if(command.equals("changeMoney")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				// add adds the amount, and any other first field subtracts it.
				boolean isAdd = params[0].equals("add") ;
				System.out.println("add::"+isAdd);
				int num = sToi(params[1]) ;
				GameEngine.getMoney(isAdd ? num : -num , false) ;
			}
			else if(command.equals("showEffect")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int type = sToi(params[0]);
				// Offsets the position by half a tile width, right on x and up on y. For an effect
				// other than EFFECT_LONG the last argument is y plus 40, because 200 / 5 is
				// evaluated first; EFFECT_LONG gets 9999.
				int x = sToi(params[1]) + GameMap.tileWidth / 2 ;
				int y = sToi(params[2]) - GameMap.tileWidth / 2 ;
				int isMirror = sToi(params[3]) == 0?0:1 ;
				Effect.AddEffectList(x, y, type, isMirror, type == Effect.EFFECT_LONG ? 9999 : y + 200 / 5) ;
			}
			else if(command.equals("random")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;

				// random name,low,high stores GameEngine.nextInt(low, high) through set, so it
				// accepts any name that set accepts.
				int value = GameEngine.nextInt(sToi(params[1]) , sToi(params[2])) ;

				set(params[0] , value + "") ;
			}
			else if(command.equals("showCG")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;

				int cgIndex = sToi(params[0]) ;
				String text = params[1] ;
				Tools.removeAllSinleImage(new int[0]);
				GameMap.CGId = (byte)cgIndex ;
				
				if(GameMap.CGId == 3 || GameMap.CGId == 4){
					GameMap.index = 0 ;
					GameMap.indexTime = 0 ;
				}
				GameMap.isShowCG = true ;
			}
			else if(command.equals("showStar")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;

				int x = sToi(params[0]) ;
				int y = sToi(params[1]) ;
				GameEngine.starX = (short)x ;
				GameEngine.starY = (short)y ;
				GameEngine.isShowStar = getBoolValue(params[2]) ;
			}
			else if(command.equals("CGEnd")){
				GameMap.isShowCG = false ;
			}
			else if(command.equals("aside")){
				int start = order[0].indexOf(" ") ;
				String s = order[0].substring(start , order[0].length()).trim() ;
				s = parseStr(s);
				MyGameCanvas.ToAside(MyGameCanvas.changeString(parseStr(s), 11)) ;
			}
			else if(command.equals("changeSpeed")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]);
				int speedLev = sToi(params[1]);
				GameEngine.sprite[id].changeSpeed(speedLev) ;
			}
			else if(command.equals("changeFrequency")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]);
				int freqLev = sToi(params[1]);
				GameEngine.sprite[id].changeFreq(freqLev) ;
			}
			else if(command.equals("buyItem")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				// Each field is an id narrowed to a byte; buyItem, buyEqu and buyMat differ only
				// in itemType and, for equipment, in the screen state.
				byte[] items = new byte[params.length];
				for(int i = 0 ; i < params.length ; i ++){
					items[i] = (byte)sToi(params[i]);
				}
				MyGameCanvas.me.itemType = 1 ;
				MyGameCanvas.me.initItemBuyData(items);
				MyGameCanvas.setST(MyGameCanvas.ST_ITEMBUY) ;
				MyGameCanvas.me.itemIndex = 0 ;
				stopCurSprite() ;
			}
			else if(command.equals("buyEqu")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				byte[] equips = new byte[params.length];
				for(int i = 0 ; i < params.length ; i ++){
					equips[i] = (byte)sToi(params[i]);
				}
				MyGameCanvas.me.itemType = 0 ;
				MyGameCanvas.me.initItemBuyData(equips) ;
				MyGameCanvas.setST(MyGameCanvas.ST_EQUBUY) ;
				MyGameCanvas.me.itemIndex = 0 ;
				stopCurSprite() ;
			}
			else if(command.equals("buyMat")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				byte[] Mat = new byte[params.length];
				for(int i = 0 ; i < params.length ; i ++){
					Mat[i] = (byte)sToi(params[i]);
				}
				MyGameCanvas.me.itemType = 2 ;
				MyGameCanvas.me.initItemBuyData(Mat) ;
				MyGameCanvas.setST(MyGameCanvas.ST_ITEMBUY) ;

				MyGameCanvas.me.itemIndex = 0 ;
				stopCurSprite() ;
			}
			else if(command.equals("sellItem")){
				MyGameCanvas.setST(MyGameCanvas.ST_SAIL) ;
				MyGameCanvas.me.itemIndex = 0 ;
				stopCurSprite() ;
			}
			else if(command.equals("rest")){
			}
			else if(command.equals("save")){
				// Only raises the flag; the save screen is set by the next complete or return.
				isSave = true ;
				
			}
			else if(command.equals("action")){
				
			}
			else if(command.equals("changeLevel")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]);
				int lev = sToi(params[1]);
				GameEngine.role[id].level = (byte)lev ;
			}
			else if(command.equals("changeBGM")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int music = sToi(params[0]);
				int loop = sToi(params[1]);
				// A loop count of 0 stops the current music instead of playing the track.
				if(loop == 0) SoundPlayerUtil.stopCurMusic() ;
				else SoundPlayerUtil.playmusic(music , loop);
			}
			else if(command.equals("randomEquip")||command.equals("randomItem")){
				
			}
			
			else if(command.equals("chargePoint")){
				{

					String[] params = getParams(order[0] , " ") ;
					int result = sToi(params[1]) ;
					
					if(MyMessage.PPData[0] != 0){

						
						MyMessage.setChargeIndex(0) ;
					}

					
				}
			}
			else if(command.equals("showGame")){
				String[] params = getParams(order[0] , " ") ;
				GameEngine.isShowGame = getBoolValue(params[1]) ;
			}
			else if(command.equals("screenFlash")){
				String[] params = getParams(order[0] , " ") ;
				GameEngine.isScreenFlash = getBoolValue(params[1]) ;
			}
			else if(command.equals("setStatus")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				byte states = (byte)sToi(params[1]) ;
				GameEngine.sprite[id].setStates(states) ;
			}
			else if(command.equals("changeBomb")){
				String[] params = getParams(order[0] , " ") ;
				GameEngine.stopBomb = !getBoolValue(params[1]);
			}
			else if(command.equals("screenWhite")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int time = sToi(params[0]) ;
				int color = sToi(params[1]) ;
				GameEngine.setScreenFlash(time, color == 0?0xffffff:0xff0000);
			}
			else if(command.equals("setPricePro")){
				String[] params = getParams(order[0] , " ") ;
				int result = sToi(params[1]) ;
				MyGameCanvas.pricePro = result;
			}else if(command.equals("shake")){
				String[] params = getParams(order[0] , " ") ;
				GameEngine.shakeTime = sToi(params[1]) ;
				System.out.println(GameEngine.shakeTime);
			}else if(command.equals("stopBattle")){
				String[] params = getParams(order[0] , " ") ;
				Battle.stopBattle = getBoolValue(params[1]) ;
			}else if(command.equals("fullHp")){
				GameEngine.fullHp();
			}else if(command.equals("shopMax")){
				String[] params = getParams(order[0] , " ") ;
				int num = sToi(params[1]) ;
				// Stores one less than the script's number, so shopMax 5 stores 4.
				MyGameCanvas.chargeMax = (byte)(num - 1);
			}else if(command.equals("setRunXY")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				// Fields after the id are x,y pairs and (length-1)/2 pairs are built, so
				// 3,10,20,30,40 gives two points and a trailing unpaired value is ignored.
				GameEngine.sprite[id].runXY = new short[(params.length - 1) / 2][2] ;
				for(int i = 0 ; i < GameEngine.sprite[id].runXY.length ; i ++){
					GameEngine.sprite[id].runXY[i][0] = (short)sToi(params[1 + i * 2]) ;
					GameEngine.sprite[id].runXY[i][1] = (short)sToi(params[2 + i * 2]) ;
				}
			}else if(command.equals("changeModle")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				int modle = sToi(params[1]) ;
				GameEngine.sprite[id].type = (byte)modle ;
				GameEngine.sprite[id].imgIndex = GameEngine.getImageIndex("s" + modle);
				if(modle == 27){
					GameEngine.isYuJian = true ;
				}else{
					GameEngine.isYuJian = false ;
				}
			}else if(command.equals("setDecState")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				int state = sToi(params[1]) ;
				GameMap.moveDecortion[id][4] = (short)state;
			}else if(command.equals("setMotion")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				int motion = sToi(params[1]) ;
				GameEngine.sprite[id].isMotion = (byte)motion ;
			}else if(command.equals("startGame")){
				GameEngine.runWeiXing = true ;
			}else if(command.equals("initType")){
				// Creates a fresh 20-slot array that setType and the type[n] variable read and
				// write.
				GameEngine.g_type = new byte[20] ;
			}else if(command.equals("setType")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				int vaule = sToi(params[1]) ;
				GameEngine.g_type[id] = (byte)vaule ;
			}else if(command.equals("pao")){
				GameEngine.isRunOver = false ;
				GameEngine.sprite[0].isMotion = 1 ;
				GameEngine.sprite[1].isMotion = 1 ;
				GameEngine.pao = 3 ;
			}else if(command.equals("drawChangeFire")){
				String[] params = getParams(order[0] , " ") ;
				GameMap.spriteId2 = (byte)sToi(params[1]) ;
			}else if(command.equals("drawWu")){
				GameEngine.isDrawWu = true ;
			}else if(command.equals("EndWu")){
				GameEngine.isDrawWu = false ;
			}else if(command.equals("showJump")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				
				int type = sToi(params[0]) ;
				GameEngine.me.canvas.type = type ;
				MyGameCanvas.isJump = true ;
			}else if(command.equals("showFeng")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				GameEngine.isFeng = sToi(params[0]) ;
			}else if(command.equals("setSpeFace")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int id = sToi(params[0]) ;
				int type = sToi(params[1]) ;
				GameMap.spriteId = (byte)id ;
				GameMap.faceType = (byte)type ;
						
			}else if(command.equals("setGameState")){
				String[] params = getParams(order[0] , " ") ;
				int st = sToi(params[1]) ;
				// The rewards screen is initialised before the state switches to it.
				if(st == MyGameCanvas.ST_REWARDS){
					GameEngine.canvas.initRewards();
				}
				MyGameCanvas.setST((byte)st) ;
			}else if(command.equals("checkItem")){
				String[] params = getParams(getParams(order[0] , " ")[1] , ",") ;
				int bag = sToi(params[0]) ;
				int type = sToi(params[1]) ;
				int num = sToi(params[2]) ;
				
				// Bag 0 uses the equipment data, 1 the tonic data and 2 the material data; items
				// are removed only when checkBag succeeds for that count, and any other bag number
				// does nothing.
				switch(bag){
				case 0 :
					if(GameEngine.checkBag(GameEngine.equBagData, type, num)){
						GameEngine.removeItem(type, num, GameEngine.equBagData);
					}
				break ;
				case 1 :
					if(GameEngine.checkBag(GameEngine.tonicBagData, type, num)){
						GameEngine.removeItem(type, num, GameEngine.tonicBagData);
					}
				break ;
				case 2 :
					if(GameEngine.checkBag(GameEngine.matBagData, type, num)){
						GameEngine.removeItem(type, num, GameEngine.matBagData);
					}
				break ;	
				}
			}else if(command.equals("isTeach")){
				GameEngine.isTeach = true ;
				GameEngine.teachIndex = 0 ;
				GameEngine.teachWait = 0 ;
			}
			
			// Every branch that did not return marks its instruction finished here, which advances
			// its group.
			setEnd(order[2]) ;
		}
	}

	// 停止活动角色
	public static void stopCurSprite(){
		// Only a walking player sprite is stopped and reset to frame 0; other states are left
		// alone.
		if(GameEngine.sprite[GameEngine.spriteIndex].curStates == GameSprite.ST_MOVE){
			GameEngine.sprite[GameEngine.spriteIndex].setStates(GameSprite.ST_STOP);
			GameEngine.sprite[GameEngine.spriteIndex].index = 0 ;
		}
	}

	/**
	 * Only records the destination and sets isChangeMap; nothing moves until changeMap runs.
	 */
	public static void toMap(int id , int x ,int y ,int direct , boolean visible){
		mapID = id ;
		posX = x ;
		posY = y ;
		dir = direct ;
		isChangeMap = true ;
		isVisible = visible ;
	}

	public static void changeMap(){
		GameEngine.setPlayXY(posX, posY, dir, isVisible) ;
		GameEngine.setRankEnd(mapID);
	}
	/**
	 * Sets battleResult to 1, which getBoolValue reports as isWin, and raises the flag that the
	 * next complete or return clears.
	 */
	public static void breakBattle(){
		isBreakBattle = true ;
		Battle.battleResult = 1 ;
	}

	/**
	 * Splits on key, trims each piece and drops empty ones, also cutting a carriage return just
	 * before a separator. The scan moves one character past each match, which fits the
	 * one-character keys used here. Example: a, ,b split on a comma gives a and b.
	 */
	public static String[] splitString(String src, String key) {//分割字符串。
		Vector vt = new Vector() ;
		int w = 0 ;
		boolean end = false ;
		while(!end){
			int pos = src.indexOf(key , w) ;
			if(pos == -1){
				pos = src.length() ;
				end = true ;
			}
			int endIndex = pos ;
			if(pos > 0 && src.charAt(pos - 1) == '\r'){
				endIndex -- ;
			}
			String s = src.substring(w , endIndex).trim() ;
			if(!s.equals("")){
				vt.addElement(s) ;
			}
			w = pos + 1 ;
		}
		String[] cs = new String[vt.size()] ;
		vt.copyInto(cs) ;
		vt = null ;
		return cs ;
	}


	/**
	 * Returns the text up to the first space, or the whole string when there is none; this first
	 * word selects every command.
	 */
	private String getCommand(String script){//得到首个资料
		String s ;
		if(script.indexOf(' ') != -1){
			s = script.substring(0 , script.indexOf(' ')) ;
		}else{
			s = script.substring(0 , script.length()) ;
		}
		return s ;
	}

	public static String[] getParams(String order , String key){//把字符串按 key 分割
		return splitString(order , key) ;
	}

	/**
	 * Runs one step of the tree with no trigger test; once the root ends it clears
	 * Script.initEvent and returns true.
	 */
	public boolean runInitEvent(){
		this.runOrder(this.vRoot) ; 
		if(((String)this.vRoot.elementAt(1)).equals(ORDER_STATUS_END))
		{
			Script.initEvent = null ;
			return true ;
		}
		return false ;
	}
	public static int sToi(String s){
		return getIntValue(s);
	}
	/**
	 * Uses Short.parseShort directly, so unlike sToi it accepts only numeric text and throws
	 * NumberFormatException for anything else.
	 */
	public static short sTos(String s){
		return Short.parseShort(s);
	}

	/**
	 * 0 means equal and 1 means different.
	 */
	private int strCmp(String s1 , String s2){
		return s1.equals(s2) ? 0 : 1 ;
	}

	/**
	 * Returns the text from the first space, inclusive, up to a carriage return or the end;
	 * callers pass it through trim, which removes the spaces.
	 */
	private String getCondition(String script){//if endif 取出对的定义式。
		int start = script.indexOf(' ') ;
		int end = script.indexOf('\r') ;
		if(end == -1){
			end = script.length() ;
		}
		return script.substring(start , end) ;
	}

	/**
	 * Finds the first & (and) or @ (or) outside parentheses, ignoring index 0; returns -1 when
	 * there is none.
	 */
	private static int getFlagIndex(String string){
		int level = 0 ;
		for(int i = 0 ; i < string.length() ; i ++){
			int tempChar = string.charAt(i) ;
			if(tempChar == '('){
				level ++ ;
			}else if(tempChar == ')'){
				level -- ;
			}
			if(i > 0 && level == 0 && (tempChar == '&' || tempChar == '@')){
				return i ;
			}
		}
		return -1 ;
	}
	/**
	 * Splits at the last of > < = ~ found, with ~ meaning not equal, and compares both sides as
	 * integers through getIntValue, so event[2]=1 compares Script.scriptVar[2] with 1. Without an
	 * operator the text is a boolean name, negated when it holds a !, so !KEY_OK is the opposite
	 * of MyGameCanvas.confirmKey.
	 */
	private static boolean getCompValue(String string){
		int flagIndex = -1 ;
		for(int i = 0 ; i < string.length() ; i ++){
			int tempChar = string.charAt(i) ;
			if(tempChar == '>' || tempChar == '<' || tempChar == '=' || tempChar == '~'){
				flagIndex = i ;
			}
		}
		if(flagIndex == -1){
			boolean notIsExist = string.indexOf('!') != -1 ;
			return notIsExist ? !getBoolValue(string.substring(1 , string.length())) : getBoolValue(string) ;
		}
		String first = string.substring(0  , flagIndex) ;
		String second = string.substring(flagIndex + 1 , string.length()) ;
		boolean result = false ;
		switch(string.charAt(flagIndex)) {
			case '<' :
				result = getIntValue(first) < getIntValue(second) ;
			break ;
			case '>' :
				result = getIntValue(first) > getIntValue(second) ;
			break ;
			case '~' :
				result = getIntValue(first) != getIntValue(second) ;
			break ;
			case '=' :
				result = getIntValue(first) == getIntValue(second) ;
			break ;
		}
		return result ;
	}
	/**
	 * Set by getSubString for conditionIsTrue to read right after the call; recursion overwrites
	 * it.
	 */
	private static boolean isNot = false ;
	/**
	 * Strips leading ! marks and parentheses that wrap the whole text. With an even count of ! the
	 * parentheses go, so !!(a&b) gives a&b. With an odd count isNot is set and the parentheses
	 * stay, so !(a&b) gives (a&b) and the caller negates the next evaluation. Text without
	 * wrapping parentheses is returned unchanged, ! marks included.
	 */
	private static String getSubString(String string , int start , int end){
		String tempString = string.substring(start , end) ;
		int level = 0 ;
		isNot = false ;
		int flagStart = 0 ;
		for(int i = 0 ; i < tempString.length() ; i ++){
			if(tempString.charAt(i) == '!' && i == flagStart){
				flagStart ++ ;
			}else{
				break ;
			}
		}
		if(tempString.charAt(flagStart) == '('){
			level ++ ;
			for(int i = flagStart + 1 ; i < tempString.length() ; i ++){
				int tempChar = tempString.charAt(i) ;
				if(tempChar == '('){
					level ++ ;
				}else if(tempChar == ')'){
					level -- ;
				}
				// A closing parenthesis that balances before the last character means the
				// parentheses do not wrap everything, as in (a)&(b), so the text is returned
				// unchanged.
				if(level == 0 && i < tempString.length() - 1){
					return tempString ;
				}
			}
			isNot = flagStart % 2 != 0 ;
			if(isNot){
				return tempString.substring(flagStart , tempString.length()) ;
			}else{
				return tempString.substring(flagStart + 1 , tempString.length() - 1) ;
			}
		}else{
			return tempString ;
		}
	}

	/**
	 * Evaluates & and @ with no precedence: it splits at the first top-level operator and
	 * evaluates both sides recursively, so a&b@c means a && (b || c), and both sides are always
	 * evaluated. Synchronized because getSubString reports through the static isNot.
	 */
	public static synchronized boolean conditionIsTrue(String _condition){

		int operator = 0       ;   // 操作符索引
		boolean result = false ;  // 条件返回值
		int flag = 'x'         ;   // 操作符
		boolean isTmpNot = false;
		String allSub = _condition;
		allSub = getSubString(allSub , 0 , allSub.length()) ; // 去括号
		// Copied at once because the recursive calls below overwrite isNot.
		isTmpNot = isNot ; // ！号标志
		
		operator = getFlagIndex(allSub) ; //得到下个操作符的位置
		if(operator == -1){ // 如果后面再没有操作符
			boolean isExpression = false ;
			for(int i = 0 ; i < allSub.length() ; i ++){
				int tempChar = allSub.charAt(i) ;
				if(tempChar == '&' || tempChar == '@' || tempChar == '('){
					isExpression = true ;
					break ;
				}
			}
			// Operators or parentheses remaining here belong to a negated group such as (a&b) from
			// !(a&b), which is evaluated again and inverted.
			if(isExpression){
				if(isTmpNot){
					return !conditionIsTrue(allSub) ;
				}else{
					return conditionIsTrue(allSub) ; // 与或表达式且返回
				}
			}else{
				if(isTmpNot){
					return !getCompValue(allSub) ; // 如果是非式
				}else{
					return getCompValue(allSub) ; //返回计算得出的结果值
				}
			}
		}
		boolean first = conditionIsTrue(allSub.substring(0 , operator)) ;
		flag = allSub.charAt(operator) ;
		boolean second = conditionIsTrue(allSub.substring(operator + 1 , allSub.length())) ;
		switch(flag){ // 与或判断
		case '&' :
			result = first && second ;
		break ;
		case '@' :
			result = first || second ;
		break ;
		}
		return result ;
	}
	/**
	 * Set by getSubString_Var for arithValue, as isNot is for conditions.
	 */
	private static boolean minus = false ;
	/**
	 * Strips leading ^ marks, which stand for unary minus, and parentheses that wrap the whole
	 * text. Any number of ^ gives a single negation: ^^5 and ^5 both report minus with 5. With a
	 * minus, wrapping parentheses are kept, so ^(a+b) gives (a+b), and they are removed on the
	 * next call.
	 */
	private static String getSubString_Var(String string , int start , int end){
		String tempString = string.substring(start , end) ;
		int level = 0 ;
		minus = false ;
		int flagStart = 0 ;
		for(int i = 0 ; i < tempString.length() ; i ++){
			if(tempString.charAt(i) == '^' && i == flagStart){
				flagStart ++ ;
				minus = true ;
			}else{
				break ;
			}
		}
		if(tempString.charAt(flagStart) == '('){
			level ++ ;
			for(int i = flagStart + 1 ; i < tempString.length() ; i ++){
				int tempChar = tempString.charAt(i) ;
				if(tempChar == '('){
					level ++ ;
				}else if(tempChar == ')'){
					level -- ;
				}
				if(level == 0 && i < tempString.length() - 1){
					return tempString ;
				}
			}
			if(minus){
				return tempString.substring(flagStart , tempString.length()) ;
			}else{
				return tempString.substring(flagStart + 1 , tempString.length() - 1) ;
			}
		}else{
			if(minus){
				return tempString.substring(flagStart , tempString.length()) ;
			}else{
				return tempString ;
			}
		}
	}
	/**
	 * Finds the first + - * / or % outside parentheses, index 0 included; for this reason negation
	 * is written ^, as a leading - would be taken as a binary operator with an empty left side.
	 */
	private static int getFlag4Index(String string){
		int level = 0 ;
		for(int i = 0 ; i < string.length() ; i ++){
			int tempChar = string.charAt(i) ;
			if(tempChar == '('){
				level ++ ;
			}else if(tempChar == ')'){
				level -- ;
			}
			if(level == 0 && (tempChar == '+' || tempChar == '-' || tempChar == '*' || tempChar == '/' || tempChar == '%')){
				return i ;
			}
		}
		return -1 ;
	}
	/**
	 * Splits at the first top-level operator and evaluates the rest recursively, so there is no
	 * precedence and operators group to the right: 10-2-3 is 10-(2-3) = 11 and 2*3+4 is 14.
	 * Integer division truncates, and a zero right side of / or % throws ArithmeticException.
	 * Synchronized because of the static minus.
	 */
	private static synchronized int arithValue(String expression){
		int operator = 0       ;   // 操作符索引
		int first = 0          ; // 首个值
		int second = 0         ; // 二个值
		int result = 0         ;   // 表达式返回结果值
		int flag = 'x'         ;  // 操作符
		boolean isTmpminus = false ;
		String allSub = expression ;

		allSub = getSubString_Var(allSub , 0 , allSub.length()) ; // 去括号
		// Copied at once because recursion overwrites minus.
		isTmpminus = minus ;

		operator = getFlag4Index(allSub) ;
		if(operator == -1){
			boolean isExpression = false ;
			for(int i = 0 ; i < allSub.length() ; i ++){
				int tempChar = allSub.charAt(i) ;
				if(tempChar == '+' || tempChar == '-' || tempChar == '*' || tempChar == '/' || tempChar == '%' || tempChar == '^' || tempChar == '('){
					isExpression = true ;
					break ;
				}
			}
			if(isExpression){
				if(isTmpminus){
					return -arithValue(allSub) ;
				}else{
					return arithValue(allSub) ;
				}
			}else{
				if(isTmpminus){
					return -getIntValue(allSub) ;
				}else{
					return getIntValue(allSub) ;
				}
			}
		}
		// 得到首个值
		first = arithValue(allSub.substring(0 , operator)) ;
		flag = allSub.charAt(operator) ;
		// 得到二个值
		second = arithValue(allSub.substring(operator + 1 , allSub.length())) ;
		switch(flag){ // 计算
		case '+' :
			result = first + second ;
		break ;
		case '-' :
			result = first - second ;
		break ;
		case '*' :
			result = first * second ;
		break ;
		case '/' :
			result = first / second ;
		break ;
		case '%' :
			result = first % second ;
		break ;
		}
		return result ;
	}


	/**
	 * Maps true and false directly, KEY_OK to the confirm key and isWin to a battleResult of 1;
	 * any other name gives false.
	 */
	private static boolean getBoolValue(String paramName){
		paramName = paramName.trim();
		if(paramName.equals("true")){
			return true ;
		}else if(paramName.equals("false")){
			return false ;
		}else if(paramName.equals("KEY_OK")){
			return MyGameCanvas.confirmKey ;
		}else if(paramName.equals("isWin")){

			return Battle.battleResult == 1;
		}

		return false ;
	}
	/**
	 * Only ac is known; any other name yields a fixed error text that appears in the substituted
	 * string.
	 */
	private String getStrValue(String paramName){
		paramName = paramName.trim() ;
		if(paramName.equals("ac")){
			return "str1" ;
		}
		return "!!!error string!!!" ;
	}
	/**
	 * Splits name[index] into the name and the text inside the brackets; returns null when there
	 * is no [.
	 */
	public static String[] parseArray(String paramName){
		int index = paramName.indexOf("[") ;
		if(index == -1){
			return null ;
		}
		String[] buff = new String[2] ;
		buff[0] = paramName.substring(0 , index) ;
		buff[1] = paramName.substring(index + 1 , paramName.indexOf("]")) ;
		return buff ;
	}

	/**
	 * The index goes through sToi, so it can be a literal or any name getIntValue knows, as in
	 * event[temp]. An unknown array name prints a message and returns Integer.MAX_VALUE.
	 */
	private static int getArrayValue(String[] param){
		String name = param[0];
		int id = sToi(param[1]) ;
		if(name.equals("event")){
			return Script.scriptVar[id] ;
		}else if(name.equals("decState")){
			return GameMap.moveDecortion[id][4] ;
		}else if(name.equals("type")){
			return GameEngine.g_type[id] ;
		}else if(name.equals("pp")){
			System.out.println("ppdata"+MyMessage.PPData[id] );
			return MyMessage.PPData[id];
		}

		System.out.println("get array value error !!!   " + name) ;
		return Integer.MAX_VALUE ;
	}
	/**
	 * Returns the second value of the first short pair whose first value equals id, or 0 when the
	 * vector is null or holds no match.
	 */
	public static int getNum(Vector v ,int id){
		if(v==null){
			return 0;
		}
		for(int i = 0; i< v.size() ; i++){
			short[] temp = (short[]) v.elementAt(i) ;
			if(temp[0]==id){
				return temp[1] ;
			}
		}
		return 0 ;
	}
	/**
	 * Only the event and type arrays are writable; values are narrowed to a byte, so 300 is stored
	 * as 44. Other names print a message.
	 */
	private void setArrayValue(String[] param, int val){
		String name = param[0];
		int id = sToi(param[1]) ;
		if(name.equals("event")){
			Script.scriptVar[id] = (byte)val ;
		}else if(name.equals("type")){
				GameEngine.g_type[id] = (byte)val ;
		}else{
			System.out.println("set array value error !!!    " + name ) ;
		}

	}
	/**
	 * Resolves a literal integer first, then name[index], then a fixed set of variable names, with
	 * choice matched case-insensitively. Anything unknown gives Integer.MAX_VALUE, so in a
	 * condition unknown>5 is true and unknown<5 is false.
	 */
	private static int getIntValue(String paramName){
		paramName = paramName.trim();
		try{
			return Integer.parseInt(paramName) ;
		}catch(NumberFormatException e){
			String[] array = parseArray(paramName) ;
			if(array != null){
				return getArrayValue(array) ;
			}




			if(paramName.equals("temp")){
				return Script.temp ;
			}
			else if(paramName.toLowerCase().equals("choice")){
				return MyGameCanvas.choice ;
			}

			else if(paramName.equals("battleResult")){
				return Battle.battleResult ;
			}else if(paramName.equals("money")){
				return GameEngine.money ;
			} else if(paramName.equals("turn")){
				return GameEngine.g_turn ;
			} else if(paramName.equals("curTurn")){
				return GameEngine.g_curTurn ;
			} else if(paramName.equals("cai")){
				return GameEngine.cai ;
			} else if(paramName.equals("pao")){
				return GameEngine.pao;
			} else if(paramName.equals("win")){
				return GameEngine.win;
			}else if(paramName.equals("level")){
				return GameEngine.role[0].level;
			}else if(paramName.equals("itemLevel")){
				return GameEngine.itemLevel;
			}else if(paramName.equals("isHave")){
				return GameEngine.isHave;
			}else if(paramName.equals("throwGameAI")){
				return GameEngine.throwGameAI;
			}else if(paramName.equals("runWin")){
				return GameEngine.runWin;	
			}
					

			return Integer.MAX_VALUE ;
		}
	}
	/**
	 * Computes the value first, then writes it to an array slot or to one of the listed variables;
	 * names readable through getIntValue but missing here, such as money or level, are ignored.
	 * turn, curTurn, win, itemLevel and throwGameAI are narrowed to a byte.
	 */
	private void set(String varName, String expression){
		String[] array = parseArray(varName) ;
		int val = arithValue(expression) ;
		if(array != null){
			setArrayValue(array , val) ;
			return ;
		}
		if(varName.equals("temp")){
			Script.temp	= arithValue(expression) ;
		} else if(varName.equals("turn")){
			GameEngine.g_turn	= (byte)arithValue(expression) ;
		} else if(varName.equals("curTurn")){
			GameEngine.g_curTurn	= (byte)arithValue(expression) ;
		} else if(varName.equals("cai")){
			GameEngine.cai	= arithValue(expression) ;
		} else if(varName.equals("win")){
			GameEngine.win= (byte)arithValue(expression) ;
		}else if(varName.equals("itemLevel")){
			GameEngine.itemLevel= (byte)arithValue(expression) ;
		}else if(varName.equals("throwGameAI")){
			GameEngine.throwGameAI= (byte)arithValue(expression) ;
		} 
		
	}

	/**
	 * Copies the text, replacing each <int name> with getIntValue(name) and each <str name> with
	 * getStrValue(name); a tag with any other first word is dropped. For example Gold <int money>
	 * becomes Gold followed by GameEngine.money.
	 */
	private String parseStr(String str){
		StringBuffer buff = new StringBuffer() ;
		boolean isTxt = true ;
		StringBuffer varName = new StringBuffer();
		for(int i = 0 ; i < str.length() ; i ++){
			char c = str.charAt(i) ;
			if(c == '<'){
				isTxt = false ;
			}else if(c == '>'){
				isTxt = true ;
				String[] s = getParams(varName.toString() , " ") ;
				if(s[0].equals("int")){
					buff.append(getIntValue(s[1])) ;
				}else if(s[0].equals("str")){
					buff.append(getStrValue(s[1])) ;
				}
				varName = new StringBuffer() ;
			}else{
				if(isTxt){
					buff.append(c) ;
				}else{
					varName.append(c) ;
				}
			}
		}
		return buff.toString()  ;
	}
/**
 * Index of the NPC whose state saveState stored, or -1 when none is saved; the saved fields below
 * are static, so one NPC's state is kept across all events.
 */
static byte curSprite = -1 ;

static byte isMotion ;
static int index ;
static byte frameTimes ;
static byte curStates ;
static byte nextStates ;
static int sDir ;
static int nextDir ;
static int faceDir ;
static int nextFaceDir ;
/**
 * Copies the sprite's animation and direction fields into the statics, then turns it toward the
 * player through setSpriteDir.
 */
public static void saveState(GameSprite s){
//			isMotion,index,frameTimes,curStates,nextStates,sDir,nextDir,faceDir,nextFaceDir
	
	isMotion = s.isMotion;
	index = s.index;
	frameTimes = s.frameTimes;
	curStates = s.curStates;
	nextStates = s.nextStates;
	sDir = s.dir;
	nextDir = s.nextDir;
	faceDir = s.faceDir;
	nextFaceDir = s.nextFaceDir;
	
	setSpriteDir(s) ;
}



/**
 * Sets isMotion to -1 and, only for a stopped or walking sprite, stops it and sets all four
 * direction fields to the player's direction XOR 2.
 */
public static void setSpriteDir(GameSprite s){
	s.isMotion = -1 ;
	int mirrorDir = getMirrorDir(GameEngine.sprite[GameEngine.spriteIndex].dir);
	if(s.curStates == GameSprite.ST_STOP || s.curStates == GameSprite.ST_MOVE){
		s.curStates = GameSprite.ST_STOP;
		s.nextStates = GameSprite.ST_STOP;
		s.frameTimes = 0 ;
		s.index = 0;
		s.faceDir = mirrorDir ;
		s.nextFaceDir = mirrorDir ;
		s.nextDir = mirrorDir ;
		s.dir = mirrorDir ;
	}

}
/**
 * XOR with 2 pairs 0 with 2 and 1 with 3.
 */
static int getMirrorDir(int dir){
	return dir^2 ;
}


/**
 * Always restores isMotion, but restores the other saved fields only when the NPC is now stopped,
 * so an NPC the script left in another state keeps that state.
 */
private void setLastSpriteState(){
	if(curSprite != -1){
		GameSprite s = GameEngine.sprite[curSprite] ;
//			isMotion,index,frameTimes,curStates,nextStates,sDir,nextDir,faceDir,nextFaceDir
		s.isMotion = isMotion ;
		if(s.curStates == GameSprite.ST_STOP){
			s.curStates = curStates ;
			s.nextStates = nextStates ;
			s.index = index ;
			s.frameTimes = frameTimes ;
			s.dir = sDir ;
			s.nextDir = nextDir ;
			s.faceDir = faceDir ;
			s.nextFaceDir = nextFaceDir ;
		}
		curSprite = -1 ;
	}
}


}
