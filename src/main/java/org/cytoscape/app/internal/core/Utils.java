package org.cytoscape.app.internal.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

/**
 * Utility functions for input parsing ect.
 *
 */
public class Utils {

	/**
	 * Set Error logger for String
	 * @param msg Message to be logged
	 */
	private static void err(final String msg){
		ErrBuffer.err(msg);
	}
	
	/**
	 * @param pref prefix for this file
	 * @param suff suffix for this file
	 * @return Empty tmp file with extension suff in the folder cytoTmpScripts 
	 */
	static public File getTmpFile(final String pref, final String suff){
		File tmp_dir = new File(System.getProperty("java.io.tmpdir"), "cytoTmpScripts");
		// mkdir creates one level only, under the system temp folder. If the folder already
		// exists, it is reused as is.
		if (tmp_dir.exists() || tmp_dir.mkdir()) {
			try {
				// createTempFile puts a unique part between prefix and suffix, so pref "net" and
				// suff "R" give something like net_scr_123.R. The added "_scr_" keeps the prefix
				// at three characters or more, as the method requires.
				return File.createTempFile(pref+"_scr_", "."+suff, tmp_dir);
			} catch (IOException e) {		
				JOptionPane.showMessageDialog(null, "Could not work with tmp dir: " + tmp_dir.getAbsolutePath());
				return null;
			} 
		}
		return null;
	}
	
	/**
	 * Writes sourceCode (String) to (a newly generated) temp file, returns 
	 * absolute path to the written file.  
	 * @param pref Target prefix (plugin name)
	 * @param suff Target suffix (targetLang)
	 * @param code source code
	 * @return Absolute path to file. or "" in case of failure
	 */
	public static String writeToTempAndGetPath(final String code, final String pref,final String suff ){
		File tempFile = Utils.getTmpFile(pref, suff);
		if (tempFile==null){
			err("writeToTempAndGetPath failed for "+pref+" and "+suff);
			// Callers must treat "" as failure.
			return "";
		}
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile))) {
			writer.write(code);
			writer.flush();
		} catch (IOException e) {
			err("writeToTempAndGetPath failed");
			return "";
		}
		return tempFile.getAbsolutePath();

		
	}
	/**
	 * Returns (just) map.get(key) as String for convenience and empty string "" if key is not described.
	 * @param map
	 * @param key
	 * @return map.get(key) (or "" if key is not describet)
	 */
	public static String safeGetString(Map map, String key){
		return safeGetString(map, key, "");
	}
	
	/**
	 * Returns (just) map.get(key) as String for convenience and default if key is not described.
	 * @param map
	 * @param key
	 * @param default_v
	 * @return map.get(key) (or default_v if key is not describet)
	 */
	public static String safeGetString(Map map, String key, String default_v){
		// A key that is present must map to a non-null value, since toString is called on it. The
		// default is used only for absent keys.
		if (map.containsKey(key)) return map.get(key).toString();
		return default_v;
	}
	
	/**
	 * Build String from List<String> with line.separator
	 * @param lines
	 * @return String
	 */
	public static String joinArrayString(final List<String> lines){
		// The platform separator is placed only between elements, so there is no trailing
		// separator and an empty list gives "".
		String linesep = System.getProperty("line.separator");
		return String.join(linesep,lines);		
	}
	
	/**
	 * reads all lines from a inputStreamReader (auxillary function) and closes it
	 * @param r inputStreamReader 
	 * @return readed lines or empty if an IOException occurs
	 */
	public static ArrayList<String> auxReadAllLines(final InputStreamReader r, final String file){
		ArrayList<String> lines = new ArrayList<String>();
		try (BufferedReader in = new BufferedReader(r)) {
			String line;
			// readLine drops line terminators, so a trailing newline adds no empty last line. If
			// an IOException occurs, the lines read before it are still returned.
			while((line=in.readLine())!=null){
				lines.add(line);
			}
		} catch (IOException e) {
			err("Could not read from file "+file);
		}
		return lines;
	}
	
	/**
	 * Reads the content of a gzipped file (auxillary function)
	 * @param f 
	 * @return	content of file f as (split) lines (lines = new ArrayList if an IOException is thrown)
	 */
	public static ArrayList<String> readAllLinesGz(final File f){
		try (InputStream fin = new FileInputStream(f)) {
			// Bytes are decoded with the platform default charset.
			InputStreamReader in = new InputStreamReader(new GZIPInputStream(fin));
			return auxReadAllLines(in,f.getAbsolutePath());	
		} catch (IOException e) {
			err("Could not read from gzipped file "+ f.getAbsolutePath());
			return new ArrayList<String>();
		}
	}

	/**
	 * Read the content of a compressed file
	 * @param f , name of the compressed file
	 * @param inner_f , name of the INNER file 
	 * @return ArrayList<String> of readed lines. If any exception occurs value is empty array list []
	 */
	public static ArrayList<String> readAllLinesZip(final File f, final String inner_f){
		try (InputStream in = new FileInputStream(f.getAbsoluteFile());
				ZipInputStream zin = new ZipInputStream(in)) {
			ZipEntry e;
			while ((e = zin.getNextEntry()) != null) {
				if(e.getName().equals(inner_f)){
					// The stream now yields only this entry's bytes, so only the first entry whose
					// full stored name equals inner_f is read.
					return auxReadAllLines(new InputStreamReader(zin),f.getAbsolutePath() + " / " + inner_f);
				}
			}
		} catch (IOException e) {
			err("Could not read from file " + f.getAbsolutePath() + " / " + inner_f);
		}
		return new ArrayList<String>();
	}

	/**
	 * Read the content of a compressed file according to the sequence number in the zip file 
	 * @param f , name of the compressed file
	 * @param inner_n , the number of the file in the zip  
	 * @return ArrayList<String> of readed lines. If any exception occurs value is empty array list []
	 */

	public static ArrayList<String> readAllLinesZip(final File f, final int inner_n){
		try (InputStream in = new FileInputStream(f.getAbsoluteFile());
				ZipInputStream zin = new ZipInputStream(in)) {
			int i =0;
			ZipEntry e;
			// Entries are counted from 1, and each pass moves the stream one entry on, so inner_n
			// = 2 calls getNextEntry twice and reads the second entry. An inner_n of 0 or less
			// opens no entry at all.
			while (i < inner_n) {
				e = zin.getNextEntry();
				if (e == null )
					return new ArrayList<String>();/*in case we reach the end of the file*/
				i++;
			}
			//reaches the inner entry needed, due to sequential access.
			return auxReadAllLines(new InputStreamReader(zin),f.getAbsolutePath() + " @ "+inner_n);				
		
		}
		catch (IOException e) {
			err("Could not read from file " + f.getAbsolutePath() + " @ "+inner_n);
		}
		return new ArrayList<String>();
	}

	
	/**
	 * Reads the content of a file
	 * @param f 
	 * @return ArrayList of (split) lines (lines = new ArrayList if no lines (or FileNotFoundException is thrown))
	 */
	public static ArrayList<String> readAllLines(final File f){
		try {
			// Only a missing or unopenable file is handled here. Read errors are logged by
			// auxReadAllLines.
			InputStreamReader in = new InputStreamReader(new FileInputStream(f));
			return auxReadAllLines(in,f.getAbsolutePath());			
		} catch (FileNotFoundException e) {
			err("Could not read from "+ f.getAbsolutePath());
			return new ArrayList<String>();
		}
	}
	
	/**
	 * Splits String s to lines
	 * @param s String load
	 * @return lines of s
	 */
	public static ArrayList<String> StringToLines(String s){		
		ArrayList<String> ret = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new StringReader(s));
			String read = br.readLine();
			while (read!=null){
				ret.add(read);
				read = br.readLine();
			}			
		} catch (IOException e) {
			// We can safely ignore this exception since it does not produce an actual file.
		}
		return ret;
	}
	
	
}
