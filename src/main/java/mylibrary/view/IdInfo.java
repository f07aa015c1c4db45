/*
 * Models a result with a numeric return code, a nested record of identity-card text fields plus
 * two file paths, and an error message; it only holds data.
 */
package mylibrary.view;

public class IdInfo {
    /**
     * Starts at 2 until a caller overwrites it, so a fresh object never reads as a zero code.
     */
    public int rtncode = 2;
    public static class Info{
        public String address;
        public String birthday;
        public String cardNo;
        public String issuingAuthority;
        public String name;
        public String nation;
        public String sex;
        public String validPeriod;
        public String idCardPath;
        public String idHeadPath;
    }
    public Info rtninfo;
    public String errmsg;
}
