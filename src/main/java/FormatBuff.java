/**
 * Formats a value string through a picture mask. Runs of 9, Z, # and commas are numeric fields,
 * runs of C, S and A are character fields, and any other mask character is copied as it is.
 * convert walks the mask, and each field eats its input from the front of one shared buffer. An
 * optional "-d" suffix lists delimiter characters; descript removes the first one it finds and
 * limits how many characters the current field may take. For example, mask "99/99 -d/" with value
 * "3/15" gives "03/15".
 */
class FormatBuff {

	private String p_Data;

	public FormatBuff(String s) {
		p_Data=s;
	}
	public FormatBuff(String fmt, String value) {
		p_Data=convert(fmt, value);
	}
public String toString(){
	return p_Data;
}
	//return data.length()
	private int delete(StringBuffer data, int start, int end){
		String s=data.toString().substring(end);
		data.setLength(start);
		data.append(s);
		return data.length();
	}
	
	private int deleteCharAt(StringBuffer data, int start){
		return delete(data,start,start+1);
	}

	/**
	 * Returns the index of the first delimiter in data after removing it, or the whole length if
	 * there is none or d is null; "3/15" with "/" becomes "315" and returns 1.
	 */
	public int descript(String d, StringBuffer data) {
		int i = 0;
		if (d == null)
			return data.length();
		for (i = 0; i < data.length(); i++) {
			int j;
			for (j = 0; j < d.length(); j++) {
				if (d.charAt(j) == data.charAt(i)) {
					deleteCharAt(data,i);
					break;
				}
			}
			if (j < d.length())
				break;
		}
		return i;
	}

	public String convert(String fmt, String value) {
		StringBuffer sb = new StringBuffer(value);
		StringBuffer nb = new StringBuffer();
		String d=null;
		// The character just before "-d" is also cut from the mask, which is why a separator such
		// as a space goes there.
		int i=fmt.lastIndexOf("-d");
		if(i>0){
			d=fmt.substring(i+2);
			fmt=fmt.substring(0,i-1);
		}
		for (i = 0; i < fmt.length(); i++) {
			String s;
			int j;
			switch (fmt.charAt(i)) {
			case '9':
			case 'Z':
			case '#':
				for (j = i; j < fmt.length()
						&& (fmt.charAt(j) == '9' || fmt.charAt(j) == 'Z' || fmt
								.charAt(j) == '#' || fmt.charAt(j) == ','); j++);
				s = numeric(fmt.substring(i, j), sb, descript(d, sb));
				if (s != null)
					nb.append(s);
				i = j - 1;
				break;
			case 'C':
			case 'S':
			case 'A':
				for (j = i; j < fmt.length()
						&& (fmt.charAt(j) == 'A' || fmt.charAt(j) == 'S' || fmt
								.charAt(j) == 'C'); j++);
				s = chara(fmt.substring(i, j), sb, descript(d, sb));
				if (s != null)
					nb.append(s);
				i = j - 1;
				break;
			default: //not a format character, so just put it.
				nb.append(fmt.charAt(i));
				break;
			}
		}
		return nb.toString();
	}

	/**
	 * Takes up to nlen leading non-digits. C fills left to right, padding with a space. S dumps
	 * all that remain. A fills from the end, so "AAA" with "ab" gives " ab".
	 */
	public String chara(String fmt, StringBuffer data, int nlen)
	{
		if(fmt.length()==0)
			return "";
		StringBuffer nn=new StringBuffer();
		int i;
		for (i=0; data.length()>0 && i < nlen; i++) {
			char c=data.charAt(0);
			if ( c>= '0' && c<='9')
				break;
			nn.append(c);
			deleteCharAt(data,0);
		}
		StringBuffer nb=new StringBuffer();
		for (i = 0; i < fmt.length(); i++) {
			int n=nn.length();
			switch (fmt.charAt(i)) {
			case 'C':
				if(n==0)
					nb.append(' ');
				else{
					nb.append(nn.charAt(0));
					deleteCharAt(nn,0);
				}
				break;
			case 'S':
				if(n==0)
					break;
				nb.append(nn.toString());
				delete(nn,0,n);
				break;
			case 'A':
				if(n==0)
					nb.insert(0,' ');
				else{
					nb.insert(0,nn.charAt(n-1));
					deleteCharAt(nn,n-1);
				}
				break;
			default: //not a format character, so just put it.
				nb.append(fmt.charAt(i));
				break;
			}
		}
		// Characters no field used go back to the front of the buffer for the next field.
		if(nn.length()>0)
			data.insert(0,nn.toString());
		return nb.toString();
	}
	
	/**
	 * Takes up to nlen digits, skipping commas once a digit has been read. Leading zeros are
	 * dropped down to one digit. The mask is then filled right to left, so "Z,ZZ9" with "42" gives
	 * "   42"; digits beyond the mask are lost.
	 */
	public String numeric(String fmt, StringBuffer data, int nlen) {
		if(fmt.length()==0)
			return "";
		StringBuffer nn=new StringBuffer();
		
		int i=0;
		while (data.length()>0 && i<nlen) {
			char c=data.charAt(0);
			if(c==','&& nn.length()>0){
				deleteCharAt(data,0);
				i++;
				continue;
			}
			if ( c >= '0' && c<='9'){
				nn.append(c);
				deleteCharAt(data,0);
				i++;
			}
			else
				break;
		}
				
		while (nn.length()>1 && nn.charAt(0)=='0') {
			deleteCharAt(nn,0);
		}
		StringBuffer nb=new StringBuffer();
		for (i = fmt.length()-1; i >=0; i--) {
			int n=nn.length();
			switch (fmt.charAt(i)) {
			// Once the digits run out, a comma becomes the padding of the position before it: '0'
			// after a 9, a space after a Z, and nothing after a #.
			case ',':
				if(n==0){
					if(i==0)
						break;
					if (fmt.charAt(i - 1) == '9')
						nb.insert(0, '0');
					if (fmt.charAt(i - 1) == 'Z')
						nb.insert(0, ' ');
				}else{
					nb.insert(0,',');
				}
				break;
			case '9':
				if(n==0)
					nb.insert(0, '0');
				else{
					nb.insert(0,nn.charAt(n-1));
					deleteCharAt(nn,n-1);
				}
				break;
			case 'Z':
				if(n==0)
					nb.insert(0,' ');
				else{
					nb.insert(0,nn.charAt(n-1));
					deleteCharAt(nn,n-1);
				}
				break;
			case '#':
				if(n==0)
					break;
				nb.insert(0,nn.charAt(n-1));
				deleteCharAt(nn,n-1);
				break;
			default: //not a format character, so just put it.
				nb.insert(0,fmt.charAt(i));
				break;
			}
		}
		return nb.toString();
	}
	
}
