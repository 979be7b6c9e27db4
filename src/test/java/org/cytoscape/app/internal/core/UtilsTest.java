/*
 * Tests Utils' temp-file creation under java.io.tmpdir, map lookups with defaults, line joining
 * and splitting, and line readers for plain, gzip and zip files. Each reader test counts this
 * process's open file descriptors before and after the call, so a stream left open shows up as a
 * changed count. Tests that change java.io.tmpdir or System.err put the old value back in a
 * finally block, so later tests see the original settings.
 */
package org.cytoscape.app.internal.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {

	/**
	 * JUnit makes a fresh directory before each test and deletes it afterwards, so files from one
	 * test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Stores the text as UTF-8 in a new file in the per-test folder; newFile throws if that name
	 * already exists, so each name can be used once per test.
	 */
	private File write(final String name, final String text) throws IOException {
		File f = folder.newFile(name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** Files this process holds open, as Linux lists them. */
	private static int openFiles() {
		// Each entry under /proc/self/fd is one open descriptor, so tests that call this need a
		// Linux /proc.
		return new File("/proc/self/fd").list().length;
	}

	/**
	 * Entries are written in a fixed order, first.txt with two lines and then dir/second.txt with
	 * one line, which the tests that pick an entry by number depend on.
	 */
	private File zipWithTwoEntries() throws IOException {
		File f = folder.newFile("two.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			out.putNextEntry(new ZipEntry("first.txt"));
			out.write("one\ntwo\n".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("dir/second.txt"));
			out.write("three\n".getBytes(StandardCharsets.UTF_8));
		}
		return f;
	}

	@Test
	public void tmpFileIsMadeInCytoTmpScriptsUnderTmpdir() throws IOException {
		String old = System.getProperty("java.io.tmpdir");
		File tmp = folder.newFolder("tmp");
		// Pointing tmpdir at a known folder lets the test check the exact parent directory of the
		// new file.
		System.setProperty("java.io.tmpdir", tmp.getPath());
		try {
			File f = Utils.getTmpFile("net", "R");
			assertEquals(new File(tmp, "cytoTmpScripts"), f.getParentFile());
			assertTrue(f.getName(), f.getName().startsWith("net_scr_") && f.getName().endsWith(".R"));
			// The file already exists and is empty.
			assertEquals(0, f.length());
		} finally {
			System.setProperty("java.io.tmpdir", old);
		}
	}

	@Test
	public void writeToTempWritesCodeAndGivesPath() throws IOException {
		String path = Utils.writeToTempAndGetPath("x <- 1\nprint(x)", "plug", "R");
		assertTrue(path.contains("cytoTmpScripts"));
		assertEquals("x <- 1\nprint(x)", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void writeToTempGivesEmptyWhenTmpdirIsUnderAFile() throws IOException {
		String old = System.getProperty("java.io.tmpdir");
		// A regular file stands in for tmpdir, so no directory can be created beneath it, and the
		// method is expected to return an empty string rather than throw.
		System.setProperty("java.io.tmpdir", write("plain", "").getPath());
		try {
			assertEquals("", Utils.writeToTempAndGetPath("code", "plug", "R"));
		} finally {
			System.setProperty("java.io.tmpdir", old);
		}
	}

	@Test
	public void safeGetStringGivesValueOrDefault() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("n", 42);
		// An Integer value comes back as its text, "42"; a missing key gives "" unless a default
		// is passed.
		assertEquals("42", Utils.safeGetString(map, "n"));
		assertEquals("", Utils.safeGetString(map, "absent"));
		assertEquals("d", Utils.safeGetString(map, "absent", "d"));
	}

	@Test
	public void joinArrayStringUsesLineSeparator() {
		String sep = System.getProperty("line.separator");
		assertEquals("a" + sep + "b", Utils.joinArrayString(Arrays.asList("a", "b")));
		assertEquals("", Utils.joinArrayString(Collections.<String>emptyList()));
	}

	@Test
	public void readAllLinesReadsPlainFile() throws IOException {
		File f = write("plain.txt", "a\nb\n");
		int open = openFiles();
		assertEquals(Arrays.asList("a", "b"), Utils.readAllLines(f));
		assertEquals(open, openFiles());
	}

	@Test
	public void readAllLinesGzReadsGzippedFile() throws IOException {
		File f = folder.newFile("text.gz");
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(f))) {
			out.write("a\nb\n".getBytes(StandardCharsets.UTF_8));
		}
		int open = openFiles();
		assertEquals(Arrays.asList("a", "b"), Utils.readAllLinesGz(f));
		assertEquals(open, openFiles());
	}

	@Test
	public void readAllLinesZipReadsEntryByName() throws IOException {
		File zip = zipWithTwoEntries();
		int open = openFiles();
		// Entries are matched by their full path inside the archive; the bare name "second.txt"
		// returns an empty list in readersGiveEmptyListOnErrors.
		assertEquals(Arrays.asList("three"), Utils.readAllLinesZip(zip, "dir/second.txt"));
		assertEquals(open, openFiles());
	}

	@Test
	public void readAllLinesZipReadsEntryByNumberFromOne() throws IOException {
		File zip = zipWithTwoEntries();
		int open = openFiles();
		// Numbers count from 1: 1 selects first.txt, 2 selects dir/second.txt, and 3, past the
		// last entry, gives an empty list.
		assertEquals(Arrays.asList("one", "two"), Utils.readAllLinesZip(zip, 1));
		assertEquals(Arrays.asList("three"), Utils.readAllLinesZip(zip, 2));
		assertEquals(open, openFiles());
	}

	@Test
	public void readersGiveEmptyListOnErrors() throws IOException {
		File zip = zipWithTwoEntries();
		File plain = write("plain.txt", "not gzip\n");
		int open = openFiles();
		assertTrue(Utils.readAllLines(new File(folder.getRoot(), "missing.txt")).isEmpty());
		// A file that is not in gzip format gives an empty list instead of an exception.
		assertTrue(Utils.readAllLinesGz(plain).isEmpty());
		assertTrue(Utils.readAllLinesZip(zip, "second.txt").isEmpty());
		assertTrue(Utils.readAllLinesZip(zip, 3).isEmpty());
		assertEquals(open, openFiles());
	}

	@Test
	public void stringToLinesSplitsAllLineEnds() {
		// Each of \n, \r\n and a lone \r ends a line, giving four lines here.
		assertEquals(Arrays.asList("a", "b", "c", "d"), Utils.StringToLines("a\nb\r\nc\rd"));
	}

	@Test
	public void errorsReachStandardError() {
		PrintStream old = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buf, true));
		File missing = new File(folder.getRoot(), "missing.txt");
		try {
			Utils.readAllLines(missing);
		} finally {
			System.setErr(old);
		}
		// The error must be exactly one line naming the absolute path of the missing file.
		assertEquals("Could not read from " + missing.getAbsolutePath() + System.getProperty("line.separator"), buf.toString());
	}
}
