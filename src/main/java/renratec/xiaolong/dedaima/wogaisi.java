/*
 * Loads the gpoint native library and wraps its calls, together with a few string, file and
 * network helpers. Class loading reads MeleTVMainActivity.instance and the activity context, so
 * both must be set before this class is first touched. updateDB hands the downloaded zip and the
 * app's databases folder to native code. unzip, getUrl, md5, unicode and stringToHex stand alone.
 */
package renratec.xiaolong.dedaima;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.braberix.ui.MeleTVMainActivity;

public class wogaisi {

    private static String AppPath_prefix;
    public static String appname;

    static {
        // Prefer a copy of the native library in the files dir over the bundled one
        File file = new File(MeleTVMainActivity.instance.getFilesDir().getAbsolutePath() + "//libgpoint.so");
        if (file.exists()) {
            System.load(file.getAbsolutePath());
        } else {
            System.loadLibrary("gpoint");
        }
        // Computed once when the class loads; it is null if the package lookup failed.
        AppPath_prefix = getPackgetPath();
    }

    public static native int getVersion();

    public native static String getGpoint2(String str,String key);

    public native static void getGpoint(String key, String a, String databasepath);

    public native static String FindUrl(String url, int t);

    /**
     * Always supplies MeleTVMainActivity.myKey as the key argument of getGpoint2.
     */
    public static String getG2(String str) {
        return getGpoint2(str,MeleTVMainActivity.myKey);
    }
    
    public static void unzip(String zipFileName, String outputDirectory, String password) {
        // Unpacks the archive's files into a folder beside outputDirectory, then writes them over
        // the files there in place, so a database the app holds open reads the new one: a wrong
        // password or a broken archive leaves outputDirectory untouched and is thrown on.
        File out = new File(outputDirectory);
        // For example, an outputDirectory of "/x/db" is staged in "/x/db.tmp".
        File tmp = new File(out.getPath() + ".tmp");
        try {
            ZipFile zip = new ZipFile(zipFileName, password == null ? null : password.toCharArray());
            for (FileHeader entry : zip.getFileHeaders()) {
                if (!entry.isDirectory()) {
                    // Folder paths inside the archive are dropped: an entry "a/b/c.db" lands as
                    // "c.db", so entries with the same file name overwrite each other.
                    zip.extractFile(entry, tmp.getPath(), new File(entry.getFileName()).getName());
                }
            }
            out.mkdirs();
            File[] files = tmp.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                FileInputStream in = new FileInputStream(files[i]);
                FileOutputStream os = new FileOutputStream(new File(out, files[i].getName()));
                // Copies the whole source file from position 0; the output stream has already
                // truncated the target file.
                os.getChannel().transferFrom(in.getChannel(), 0L, files[i].length());
                in.close();
                os.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Runs on success and on failure. Because extraction flattens all names, the staging
            // folder holds only plain files, which lets tmp.delete() remove it once it is empty.
            File[] left = tmp.listFiles();
            for (int i = 0; left != null && i < left.length; i++) {
                left[i].delete();
            }
            tmp.delete();
        }
    }

    public static void updateDB(String key) {
        // With AppPath_prefix "/data/data/pkg/", this becomes "/data/data/pkg/databases/".
        String dbpath = wogaisi.AppPath_prefix + "databases/";
        String zippath = MeleTVMainActivity.instance.getFilesDir().getAbsolutePath() + "/TVInfo2.zip";

        // A missing file has length 0, so a zip that was never downloaded or is almost empty is
        // skipped.
        if (new File(zippath).length() > 10) {
            try {
                // Errors thrown through the native call are printed and do not stop the caller.
                wogaisi.getGpoint(key, zippath, dbpath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String getPackgetPath() {
        String packagePath = null;
        // Returns the app's data directory with a trailing separator, or null when the package
        // cannot be found.
        PackageManager pm = MeleTVMainActivity.getActivityContext().getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = pm.getPackageInfo(MeleTVMainActivity.getActivityContext().getPackageName(), 0);
                File file = new File(packageInfo.applicationInfo.dataDir);
                packagePath = file.getPath() + File.separator;
                return packagePath;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        return packagePath;
    }

    public static String getUrl(String url) {
        String html = "";
        // Both http and https URLs pass this prefix test; any other string returns "" without a
        // request.
        if (!url.startsWith("http")) {
            return html;
        }
        try {
            Document doc = Jsoup
                    .connect(url)
                    .userAgent(
                            "Mozilla/5.0(iPad; U; CPU iPhone OS 3_2 like Mac OS X; en-us) AppleWebKit/531.21.10 (KHTML, like Gecko) Version/4.0.4 Mobile/7B314 Safari/531.21.10")
                    .timeout(5000).get();
            if (doc != null) {
                // The result is the HTML as jsoup re-serializes the parsed document, not the raw
                // bytes of the response.
                html = doc.toString();
            }
        } catch (IOException e) {
        }

        return html;
    }

    public static String md5(String string) {
        String resultString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() without a charset uses the platform default encoding.
            md.update(string.getBytes());
            StringBuffer buffer = new StringBuffer();
            for (byte b : md.digest()) {
                // Each byte becomes two lowercase hex digits, so -1 gives "ff" and the full digest
                // gives 32 characters.
                buffer.append(String.format("%02x", 0xFF & b));
            }
            resultString = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return resultString;
    }
    
    
    public static String unicode() {
        if (wogaisi.appname == null) {
          wogaisi.appname = "怒风直播";
        }
        String str = wogaisi.appname;
        String[] arrayOfString = new String[str.length()];
        String str2 = "";
        for (int i = 0;; i++) {
          if (i >= str.length()) {
            return str2;
          }
          int j = 0xFFFF & str.charAt(i);
          arrayOfString[i] = Integer.toHexString(j);
          str2 = str2 + "\\u" + arrayOfString[i];
        }
      }

    public static String stringToHex(String s) {
        String result = "";
        try {
            // US-ASCII turns every non-ASCII character into '?', so each character maps to exactly
            // one byte.
            byte[] abyte0 = s.getBytes("US-ASCII");
            for (int i = 0; i < abyte0.length; i++) {
                int k;
                if ((k = abyte0[i]) < 0) {
                    k += 256;
                }
                // Values below 16 get a leading zero, so "A\n" gives "410A".
                if (k < 16) {
                    result = result + "0"
                            + Integer.toHexString(k).toUpperCase();
                } else {
                    result = result
                            + Integer.toHexString(k).toUpperCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
