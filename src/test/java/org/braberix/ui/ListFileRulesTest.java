/*
 * Feeds hand-made list files to MeleTVListFragment.loadTvListFile and checks how the lines become
 * channels. The text is read as UTF-8 with a byte order mark or as GBK without one,
 * "category|title,address" lines fill the category map, and repeated titles merge into one row
 * with extra sources. load() writes the bytes, boots the app, sets the static selectedFilePath to
 * the file and only then calls the loader, which reads that path.
 */
package org.braberix.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.braberix.TestApp;
import org.braberix.model.TvProgram;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** loadTvListFile's reading of a chosen list file. */
@RunWith(RobolectricTestRunner.class)
public class ListFileRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MeleTVListFragment load(byte[] bytes) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), bytes);
		MeleTVListFragment fragment = TestApp.start().get().listpanelfragment;
		MeleTVMainActivity.selectedFilePath = file.getAbsolutePath();
		MeleTVListFragment.loadTvListFile(fragment, 0);
		return fragment;
	}

	@Test
	public void utf8WithAByteOrderMarkAndGbkWithout() throws Exception {
		String text = "体育|体育一台,http://localhost:8642/live/ty1.m3u8\n中文台,http://localhost:8642/live/zh.m3u8\n";
		byte[] utf8 = text.getBytes("UTF-8");
		// EF BB BF is the UTF-8 byte order mark; it is placed before the encoded text, so the
		// array is three bytes longer.
		byte[] bom = new byte[utf8.length + 3];
		bom[0] = (byte) 0xEF;
		bom[1] = (byte) 0xBB;
		bom[2] = (byte) 0xBF;
		System.arraycopy(utf8, 0, bom, 3, utf8.length);
		for (byte[] bytes : List.of(bom, text.getBytes(Charset.forName("GBK")))) {
			MeleTVListFragment fragment = load(bytes);
			assertEquals(List.of("体育一台", "中文台"), titles(fragment.extraChannels));
			// findOrAddCategory returns the existing index for the name before the pipe, so the
			// first channel's type must equal it, while the line without a pipe gets -1.
			int sports = fragment.findOrAddCategory("体育");
			assertEquals(sports, fragment.extraChannels.get(0).getType());
			assertEquals(List.of("体育一台"), titles(MeleTVListFragment.channelsByCategory.get(sports)));
			assertEquals(-1, fragment.extraChannels.get(1).getType());
		}
	}

	@Test
	public void pipesCommasAndRepeatedTitles() throws Exception {
		// Only two titles come back: the comma-less line is left out, and the second Signed line
		// becomes a second source instead of a new row.
		MeleTVListFragment fragment = load(("|Piped,http://localhost:8642/live/piped.m3u8\n"
				+ "Signed,http://localhost:8642/live/s.m3u8?a=1,b=2\n"
				+ "no comma here\n"
				+ "Signed,http://localhost:8642/live/s-2.m3u8\n").getBytes("UTF-8"));
		// an empty category keeps the pipe in the title and gives no category
		assertEquals(List.of("|Piped", "Signed"), titles(fragment.extraChannels));
		assertEquals(-1, fragment.extraChannels.get(0).getType());
		// the address is all after the first comma
		TvProgram signed = fragment.extraChannels.get(1);
		assertEquals("http://localhost:8642/live/s.m3u8?a=1,b=2", signed.getUrl());
		assertEquals(1, signed.getKind());
		// a repeated title is one row, with the other address as its second source
		assertEquals(3, fragment.allChannels.size());
		assertEquals(2, fragment.collectSameNameChannels(signed, true));
		assertEquals("http://localhost:8642/live/s-2.m3u8", fragment.getProgramAt(1).getUrl());
	}

	private static List<String> titles(List<TvProgram> programs) {
		List<String> titles = new ArrayList<>();
		programs.forEach(p -> titles.add(p.getTitle()));
		return titles;
	}
}
