import java.io.File;
import java.util.Arrays;

import org.cytoscape.app.internal.core.Utils;

/**
 * Writes its arguments, one per line, to a temp file and reads them back.
 * Run: java -cp target/classes examples/Example.java LINE...
 */
public class Example {

	public static void main(String[] args){
		String text = Utils.joinArrayString(Arrays.asList(args));
		String path = Utils.writeToTempAndGetPath(text, "example", "txt");
		System.out.println(path);
		for (String line : Utils.readAllLines(new File(path))){
			System.out.println(line);
		}
	}
}
