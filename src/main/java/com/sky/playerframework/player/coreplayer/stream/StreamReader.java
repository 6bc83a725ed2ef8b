/*
 * Reads an InputStream to the end as one String, using the platform default charset and dropping
 * line breaks, so lines "a" and "b" give "ab".
 */
package com.sky.playerframework.player.coreplayer.stream;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

@SuppressWarnings("WeakerAccess")
public class StreamReader
{
    private static final String TAG = "SPF_PLAYER " + StreamReader.class.getSimpleName();

    public static String readStream(InputStream is)
    {
        try
        {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            try
            {
                while( (line = bufferedReader.readLine()) != null )
                {
                    sb.append(line);
                }
            }
            finally
            {
                // Closing the reader also closes the passed stream, even when reading fails.
                bufferedReader.close();
            }
            return sb.toString();
        }

        catch(Exception e)
        {
            // Any failure, including a null stream, is logged and rethrown unchecked with the
            // cause attached.
            Log.e(TAG,"Error while reading input stream data: " + e, e);
            throw new RuntimeException("Error while reading input stream data: " + e.getMessage(), e);
        }
    }
}
