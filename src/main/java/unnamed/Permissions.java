package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class Permissions {
    public static boolean fileAccessDenied = false;
    public static boolean fileExists(String path) {
        boolean exists = true;
        FileConnection connection = null;

        try {
            if (!(connection = (FileConnection) Connector.open(path, 1)).exists()) {
                exists = false;
            }
        } catch (Exception e) {
            exists = false;
        } catch (Throwable e) {
        }
        FileUtils.closeFileConnection(connection);

        return exists;
    }

    private static byte[] amrFrameSizes = new byte[0];
    private static byte[] amrHeader = new byte[0];
    public static boolean hasFreeMemoryCardSpace() {
        if (fileAccessDenied) {
            return false;
        } else {
            try {
                String rootUrl = null;

                boolean hasSpace;
                if (AppSessionStore.activeRootUrl != null && !AppSessionStore.activeRootUrl.equals("")) {
                    if (AppSessionStore.activeRootUrl.equals("file:///E:/Chatbox/")) {
                        rootUrl = System.getProperty("fileconn.dir.memorycard");
                    } else if (AppSessionStore.activeRootUrl.equals(AppSessionStore.rootDir)) {
                        rootUrl = "file:///C:/";
                    }

                    FileConnection connection = null;

                    try {
                        if (rootUrl == null || rootUrl.equals("")) {
                            hasSpace = false;
                            return hasSpace;
                        }

                        try {
                            if ((connection = (FileConnection) Connector.open(rootUrl)) != null) {
                                // free space in KB must exceed 1024 KB
                                hasSpace = (connection.totalSize() - connection.usedSize()) / 1024L > 1024L;
                                return hasSpace;
                            }

                            hasSpace = false;
                        } catch (Exception e) {
                            hasSpace = false;
                            return hasSpace;
                        }

                        return hasSpace;
                    } finally {
                        FileUtils.closeFileConnection(connection);
                    }
                } else {
                    hasSpace = false;
                    return hasSpace;
                }
            } catch (SecurityException e) {
                fileAccessDenied = true;
                return false;
            }
        }
    }
    // Returns the AMR duration in microseconds (20 ms per frame plus 0.5 s), or -1 on error.
    public static long getAmrLength(String path) {
        FileConnection connection = null;
        InputStream input = null;
        long length = 0L;

        try {
            try {
                int headerMatches = 1;
                if ((connection = (FileConnection) Connector.open(path, 1)).exists() && connection.fileSize() != 0L) {
                    input = connection.openInputStream();
                    long remaining = connection.fileSize();
                    byte[] header = new byte[6];
                    input.read(header, 0, 6);

                    int frameType;
                    for (frameType = 0; frameType < 6; ++frameType) {
                        if (header[frameType] != amrHeader[frameType]) {
                            headerMatches = 0;
                            break;
                        }
                    }

                    remaining -= 6L;

                    countFrames:
                    {
                        if (headerMatches != 0) {
                            frameType = input.read();
                            frameType = (frameType & 127) >> 3;
                            if (frameType > 7) {
                                length = -1L;
                            } else {
                                length = 1L;
                                remaining -= (long) amrFrameSizes[frameType];
                                if (remaining % (long) amrFrameSizes[frameType] == 0L) {
                                    length += remaining / (long) amrFrameSizes[frameType];
                                    remaining = 0L;
                                } else {
                                    input.skip((long) amrFrameSizes[frameType] - 1L);
                                }
                            }
                        }

                        while (true) {
                            if (remaining <= 0L) {
                                break countFrames;
                            }

                            frameType = input.read();
                            frameType = (frameType & 127) >> 3;
                            if (frameType > 7) {
                                break;
                            }

                            ++length;
                            input.skip((long) amrFrameSizes[frameType] - 1L);
                            remaining -= (long) amrFrameSizes[frameType];
                        }

                        length = -1L;
                    }

                    if (remaining == 0L || headerMatches != 0) {
                        length *= 20000L;
                        length += 500000L;
                    }
                }
            } catch (Exception e) {
                (new StringBuffer()).append("getAMRFileLength: Exception! ").append(e.toString()).toString();
                length = -1L;
            }
        } catch (Throwable e) {
        }

        FileUtils.closeInputStream(input);
        FileUtils.closeFileConnection(connection);
        (new StringBuffer()).append("LENGTH = ").append(length / 1000000L).toString();
        return length;
    }
    public static byte[] readFileBytes(String path) throws Exception {
        FileConnection connection = null;
        InputStream input = null;
        ByteArrayOutputStream output = null;

        try {
            try {
                if (!(connection = (FileConnection) Connector.open(path, 1)).exists()) {
                    throw new FileMissingException();
                }

                input = connection.openInputStream();
                output = new ByteArrayOutputStream();

                int read;
                for (long remaining = connection.fileSize(); remaining > 0L; remaining -= (long) read) {
                    read = (int) Math.min(remaining, 1024L);
                    byte[] chunk = new byte[read];
                    read = input.read(chunk, 0, read);
                    output.write(chunk, 0, read);
                }

                (new StringBuffer()).append("Load file: ").append(path).append(" - data: ").append(output.size()).toString();
                return output.toByteArray();
            } catch (Exception e) {
                (new StringBuffer()).append("Load file error: ").append(path).toString();
                (new StringBuffer()).append("Utils.loadDataFromFile Exception: ").append(e.toString()).append(" path: ").append(path).toString();
                throw e;
            } catch (OutOfMemoryError e) {
                (new StringBuffer()).append("Utils.loadDataFromFile Out of mem: ").append(path).toString();
                throw e;
            }
        } finally {
            FileUtils.closeOutputStream(output);
            FileUtils.closeInputStream(input);
            FileUtils.closeFileConnection(connection);
        }

    }
    public static int getExtensionCode(String fileName) {
        String fileExt = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();

        for (int i = 0; i < FileTypes.blockedExtensions.length; i++) {
            if (fileExt.toLowerCase().equals(FileTypes.blockedExtensions[i].toLowerCase())) {
                return -205;
            }
        }
        for (int i = 0; i < FileTypes.otherExtensions.length; i++) {
            if (fileExt.toLowerCase().equals(FileTypes.otherExtensions[i].toLowerCase())) {
                return -204;
            }
        }
        return -1;
    }
    // Drops a 7-character prefix from values that start with '#'.
    private static String stripHashPrefix(String url){
        String tmpUrl = url.toString();
        try {
            if (tmpUrl.length() >=7 && tmpUrl.startsWith("#")) {
                try {
                    url = url.substring(7, tmpUrl.length());
                } catch (NumberFormatException e) {
                }
            }
            return url;
        } catch (Exception e) {
        }

        return url;
    }
    public static String getOriginalImageUrl(String url) {
        try {
           url =  stripHashPrefix(url);
            url = url.toString().trim();
            int len = "http://".length();

            if ((url.length() > len) &&
                    (url.substring(0, len).toLowerCase().equals("http://")))
            {
                String type;
                int pos = url.indexOf("?url_thumb=");
                String tmpUrl =" Thum Url: "+pos;
                if(pos!=-1)
                {
                    url = url.substring(0, pos);
                }
                tmpUrl =" Original Url: "+url;
                int posType = url.lastIndexOf('.');
                if (posType > 0)
                {
                    type = url.substring(posType);
                    tmpUrl = " Type: "+type;
                    for (int i = 0; i < FileTypes.imageExtensions.length; i++) {
                        if (type.toLowerCase().indexOf(FileTypes.imageExtensions[i]) != -1) {

                            return url;
                        }
                    }

                    url = "http://";
                    return url;
                }

                url = "http://";
                return url;
            }
            if (ErrorText.isErrorPage(url) || ErrorText.isErrorMessage(url)) {
                url = "http://";
                return url;
            }

            url = "";
            return url;
        } catch (Exception e)    {
            return "";
        }
    }
    public static String getThumbnailUrl(String url){
        String thum ="";

        try {
           url =  stripHashPrefix(url);
            url = url.toString().trim();
            int len = "http://".length();

            if ((url.substring(0, len).toLowerCase().equals("http://"))) {

                String marker = "?url_thumb=";
                int pos = url.indexOf(marker);
                String log =" Thum Url: "+pos;
                if (pos != -1) {
                    thum = url.substring(pos + marker.length());
                }
                log =" Thumbnail Url: "+thum;
            }
        } catch (Exception e) {
            return "";
        }
        return thum;
    }

    public static void writeFileBytes(byte[] data, String fileName) {
        if (data == null) {
            return;
        }

        TimingLog.startTimer();
        FileConnection connection = null;
        OutputStream output = null;

        try {
            if (!(connection = (FileConnection) Connector.open((new StringBuffer()).append(AppSessionStore.privateDir).append(fileName).toString())).exists()) {
                connection.create();
            }

            connection.truncate(0L);
            output = connection.openOutputStream();
            output.write(data);
        } catch (Exception e) {
            return;
        } finally {
            FileUtils.closeOutputStream(output);
            FileUtils.closeFileConnection(connection);
        }

    }
    public static byte[] readDataFileBytes(String fileName) {
        FileConnection connection = null;
        InputStream input = null;
        byte[] result;

        byte[] data;
        try {
            if (!(connection = (FileConnection) Connector.open((new StringBuffer()).append(AppSessionStore.privateDir).append(fileName).toString())).exists()) {
                (new StringBuffer()).append("> File Not Found: ").append(fileName).toString();
                return null;
            }

            input = connection.openInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            int read;
            for (byte[] buffer = new byte[1024]; (read = input.read(buffer)) != -1; output.write(buffer, 0, read)) {
                ;
            }

            data = output.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            FileUtils.closeInputStream(input);
            FileUtils.closeFileConnection(connection);
        }

        result = data;

        return result;
    }
    public static String md5Hex(String text) {
        Md5 md5 = new Md5(text.getBytes());
        return Md5.toHex(md5.digest());
    }
    public static String md5Hex(byte[] data) {
        Md5 md5 = new Md5(data);
        return Md5.toHex(md5.digest());
    }

    public static String getImei() {
        String imei;
        if ((imei = System.getProperty("com.nokia.mid.imei")) == null) {
            imei = "";
        }

        return imei;
    }
    public static String getPlatform() {
        String platform;
        if ((platform = System.getProperty("microedition.platform")) == null) {
            platform = "";
        }

        return platform.toLowerCase();
    }
    public static boolean isMemoryCardPresent() {
        FileConnection connection = null;

        boolean present;
        try {
            present = (connection = (FileConnection) Connector.open("file:///E:/")).exists();
        } catch (Exception e) {
            present = false;
            return present;
        } finally {
            FileUtils.closeFileConnection(connection);
        }

        return present;
    }
    public static boolean isServiceHostUrl(String url) {
        try {
            int hostPos = url.substring(7, url.indexOf("/", 8)).indexOf("media.example");
            if (hostPos == -1) {
                boolean matches = false;
                return matches;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }
    public static void startExpiringDownload(final String path, long maxFileAgeMs, boolean requireWriteAccess, boolean durable) {
        new OldFileCleaner(path, true, false, 7L * 24L * 60L * 60L * 1000L).start();
    }
    public static String getPlatformName() {
        String name = System.getProperty("microedition.platform");
        if (name == null) name = "";
        return name.toLowerCase();
    }


    public static String getAppProperty(String name) {
        try {
            String value = AppSessionStore.midlet.getAppProperty(name);
            if (value == null) value = "";
            return value;
        } catch (Exception e) {
            return "";
        }
    }
    public static String buildAppChecksum(String key1, String key2) {
        try {
            String value1 = getAppProperty(key1);
            String value2 = getAppProperty(key2);
            String merged = value1 + value2;
            Md5 md5 = new Md5(merged.getBytes());
            String result = Md5.toHex(md5.digest());
            (new StringBuffer()).append("> ").append(key1).append(": ").append(value1).toString();
            (new StringBuffer()).append("> ").append(key2).append(": ").append(value2).toString();
            (new StringBuffer()).append("> CheckSum: ").append(result).toString();
            return result;
        } catch (Exception e) {
            return "";
        }
    }

}
