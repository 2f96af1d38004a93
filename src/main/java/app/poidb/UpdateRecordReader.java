package app.poidb;

import java.io.BufferedReader;
import java.io.Reader;

/** Reads a database update, one record (version;+/-;name;street;city;postalCode;info;lat;lon) a line. */
public class UpdateRecordReader extends BufferedReader {
    /**
     * Adds nothing to BufferedReader. Each readLine() gives one record for applyUpdateRecord.
     */
    public UpdateRecordReader(Reader in) {
        super(in);
    }
}
