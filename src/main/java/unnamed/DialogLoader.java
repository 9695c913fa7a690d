package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * 從外部文字(.txt)提供關卡對話、物品道具描述
 */
public final class DialogLoader {
	
	/** 方括號內數值的暫存器 */
	private Vector bracketValues = new Vector();
	
	/** 大括號內說明文字的暫存器 */
	private Vector braceValues = new Vector();	
	
	/** 方括號內數值 */
	private int[] ints = null;
	
	/** 儲存說明文字 */
	private String[] strings = null;	
	
	/** 外部檔案路徑 */	
	private String dataPath = null;
	
	/** 存檔資料 */
	private SaveData helper;
	
	/** Return the array of integers. */
	public final int[] getInts() {
		return ints;
	}
	
	/** Return the array of strings. */
	public final String[] getStrings() {
		return strings;
	}	

	/** Go to txt file. */
	public final void selectLevelDialog(int levelNum) {
		// Only the path is stored here; loadDialog reads it. For example, levelNum 3 selects
		// "/levelDialogData/dialogData3.txt".
		dataPath = "/levelDialogData/dialogData" + levelNum + ".txt";
	}

	/** Go to txt file, only if the required flags are set. */
	public final void selectToolDialog(int tool) {
		// A fresh SaveData is loaded on every call and closed before returning.
		helper = new SaveData();
		helper.load();
		
		// If the required flags are not all set, or the tool number is not listed, no path is
		// selected and loadDialog leaves both arrays null.
		dataPath = null;
		if(tool==2){ // 炸彈工具	
			if(helper.isFlagSet(0) && helper.isFlagSet(1) && helper.isFlagSet(2)){
				dataPath = "/toolDialogData/bomb.txt";
			}
			
		} else if(tool==3){ // 剪刀工具			
			if(helper.isFlagSet(3)){
				dataPath = "/toolDialogData/scissors.txt";
			}
			
		} else if(tool==7){ // 時間工具
			if(helper.isFlagSet(8) && helper.isFlagSet(9) && helper.isFlagSet(10)){
				dataPath = "/toolDialogData/time.txt";
			}	
			
		} else if(tool==4){ // 燈泡工具
			if(helper.isFlagSet(6) && helper.isFlagSet(7)){
				dataPath = "/toolDialogData/bulb.txt";
			}	
			
		} else if(tool==5){ // 鑽頭工具
			if(helper.isFlagSet(4) && helper.isFlagSet(5)){
				dataPath = "/toolDialogData/drill.txt";
			}	
			
		} else if(tool==6){
			if(helper.isFlagSet(11) && helper.isFlagSet(12) && helper.isFlagSet(13)){
				dataPath = "/toolDialogData/value.txt";
			}				
		}
		helper.close(); // 關閉
	}

	/** Load file as in-game prompts. (UTF-8) */
	public final void loadDialog() {
		// Each load starts empty, so the arrays hold only the selected file.
		bracketValues.removeAllElements();
		braceValues.removeAllElements();
		ints = null;
		strings = null;
		
		if(dataPath!=null){ // 路徑存在

			try {
				InputStream is = getClass().getResourceAsStream(dataPath);			
				boolean cacheInt = false;
				boolean cacheStr = false;			
				StringBuffer intValue = new StringBuffer();
				StringBuffer strValue = new StringBuffer();			
				ByteArrayOutputStream baos = new ByteArrayOutputStream(); // 初始化緩衝區
				int ch, i;
							
				// The whole resource is buffered before decoding, so multi-byte UTF-8 characters
				// are never split.
				while ((ch = is.read()) != -1) { // 從輸入流 is 讀取 utf-8 位元組資料
					baos.write(ch); // 將位元組寫入輸出流
				}			
				is.close();
				baos.flush(); // 清空緩衝
				byte[] rawData = baos.toByteArray(); // 將緩衝的資料轉換為位元組陣列
				String data = new String(rawData, "UTF-8"); // 位元組陣列變字串, utf-8			
				// Bracket and brace tracking are independent. "{a[1]b}" yields the text "a[1]b"
				// and also the number 1.
				for(i=0;i<data.length();i++){
					if((ch=data.charAt(i))=='['){
						cacheInt = true;
					} else {
						if(ch==']'){
							// 儲存目前暫存字串，清除暫存器等待下一次數值
							bracketValues.addElement(intValue.toString());
							intValue.delete(0, intValue.length());
							cacheInt = false;
						}else if(cacheInt) {
							intValue.append((char) ch); // 儲存數值文字
						}	
					}
					if(ch=='{'){
						cacheStr = true;
					} else {
						if(ch=='}'){
							// 儲存目前暫存字串，清除暫存器等待下一次數值
							braceValues.addElement(strValue.toString());
							strValue.delete(0, strValue.length());					
							cacheStr = false;
						} else if(cacheStr) {
							strValue.append((char) ch); // 儲存對話文字
						}
					}
					
				}	
				
				// 將暫存器傳遞給陣列
				ints = new int[bracketValues.size()];
				strings = new String[braceValues.size()];
				
				for(i=0;i<ints.length;i++){
					// Bracket text must be a plain integer. Anything else, including "[]", makes
					// parseInt throw NumberFormatException, and only IOException is caught.
					ints[i] = Integer.parseInt(bracketValues.elementAt(i).toString()); // 加入整數值
				}
				for(i=0;i<strings.length;i++){
					strings[i] = braceValues.elementAt(i).toString(); // 加入描述文字 
				}
			
			} catch (IOException exception) {
	           exception.printStackTrace(); // 列印例外狀況
			}
		}
	}
}
