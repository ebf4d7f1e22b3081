/*
 * Opens a path by running explorer with the path in quotes. Slashes become backslashes when disk
 * is true, and backslashes become slashes otherwise.
 */
import java.io.IOException;

class OpenHtml {
	public OpenHtml(String fname,boolean disk){
		char yen = 0x5c;
		try {
			if (disk){
				Runtime.getRuntime().exec("explorer \""+fname.replace('/',yen)+"\"");
			}else{
				Runtime.getRuntime().exec("explorer \""+fname.replace(yen, '/')+"\"");
			}
		}catch(IOException e){
			System.out.println("Can't Exec");
		}
	}
}
