package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base class for JSON responses. responseCode is 0 on success, otherwise the server error_code, or
 * -300 or -310 when parsing fails.
 */
public abstract class JsonResponseHandler
{
    /** レスポンスのエラーコード */
    protected int responseCode = 0;

    /**
     * JSONレスポンスボディの解析
     *
     * @param root 解析済みルートJSONオブジェクト
     * @throws ParseException 解析エラー時
     */
    protected abstract void parseBody(JsonObject root) throws ParseException;

    /** エラーコードを取得 */
    public final int getResponseCode()
    {
        return responseCode;
    }

    /**
     * レスポンスバイト列の解析
     *
     * @param data   レスポンスデータ バイト
     * @param gzip  gzip圧縮されている場合はtrue
     */
    public void parseResponse(byte[] data, boolean gzip)
    {
        // The code resets on every call. Empty or null data leaves it at 0, and parseBody is not
        // run.
        responseCode = 0;
        if (data == null || data.length <= 0)
        {
            return;
        }
        try
        {
            String jsonStr = decodeBytes(data, gzip);
            // This builds a log string and then discards it.
            new StringBuffer().append("> UnZip: ").append(jsonStr).toString();
            JsonObject jsonObj = new JsonObject(jsonStr);
            int code = parseErrorCode(jsonObj);
            if (code != 0)
            {
                responseCode = code;
                // Error code 102 also moves Session2 into state 1.
                if (code == 102)
                {
                    Session2.getInstance().setState(1);
                }
            } else
            {
                parseBody(jsonObj);
            }
        }
        catch (ParseException parseEx)
        {
            // ParseException must be caught before Exception, so that it gets -300 and not -310.
            responseCode = -300;
        }
        catch (Exception ex)
        {
            responseCode = -310;
        }
    }

    /**
     * レスポンスJSONからerror_codeフィールド値を取得
     */
    protected int parseErrorCode(JsonObject root)
    {
        return root.getInt("error_code");
    }

    /**
     * バイト配列をUTF-8文字列にデコード
     * @param data 响应二进制数据
     * @param gzip 是否 gzip 压缩
     * @return 解码后的字符串
     */
    protected final String decodeBytes(byte[] data, boolean gzip)
    {
        // Any decode failure returns "". The JsonObject built from "" then usually fails in
        // parseResponse and gives an error code.
        String text = "";
        try
        {
            if (!gzip)
            {
                text = new String(data, "UTF-8");
            } else
            {
                text = new String(gunzip(data), "UTF-8");
            }
        }
        catch (Exception ignored)
        {
            // ignore decoding errors
        }
        return text;
    }

    /**
     * gzip 圧縮されたバイト配列の解凍
     * @param data gzipデータバイト配列
     * @return 解凍後のバイト配列
     * @throws IOException 入出力エラー時
     */
    private static byte[] gunzip(byte[] data) throws IOException
    {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        InflaterStream gzipIn = new InflaterStream(byteIn);
        // The stream is read in 5120-byte chunks until read returns -1.
        byte[] buf = new byte[5120];
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        int n;
        while ((n = gzipIn.read(buf)) != -1)
        {
            byteOut.write(buf, 0, n);
        }
        byteOut.flush();
        byte[] result = byteOut.toByteArray();
        byteOut.close();
        return result;
    }
}
