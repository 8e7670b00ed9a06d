/*
 * Loads database connection settings from a CSV file at a fixed path relative to the working
 * directory. The constructor reads every row and each one overwrites the three fields, so the last
 * row wins. If the file has no rows, the getters return null.
 */
package io.peltafen.fase.core.squash.link;

import io.peltafen.fase.core.util.CSVManager;

public class SquashDBSetup {

    private String dbuser;
    private String dbpassword;
    private String dburl;
    private CSVManager csv = new CSVManager();

    public SquashDBSetup() {
        csv.open("src/main/resources/core/squashdb.csv");
        // Each row replaces the earlier values; with two rows, only the second row's settings
        // remain.
        while( csv.lineRead() ) {
            this.dbuser = csv.getValue("dbuser");
            this.dbpassword = csv.getValue("dbpassword");
            this.dburl = csv.getValue("dburl");
        }
    }

    public String getDbuser() {
        return dbuser;
    }

    public String getDbpassword() {
        return dbpassword;
    }

    public String getDburl() {
        return dburl;
    }
    public CSVManager getCsv() {
        return csv;
    }  
}
