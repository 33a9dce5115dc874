/*
 * Splits a header parameter string, such as an authentication challenge, into an ordered table of
 * lowercase keys and their values. The constructor parses once, with a single left-to-right scan
 * over the trimmed characters that tracks whether it is in a key and whether it is inside quotes.
 * Each pair fills one row in order, and a bare token with no "=" fills only the key of its row.
 * Lookups go by row position or by case-insensitive key.
 */
package com.valrirex.net.http.auth;

public class HeaderParser
{
    String raw;
    String[][] tab;

    public HeaderParser(String str)
    {
        raw = str;
        // Each row advance consumes at least one character, so length plus one rows (never fewer
        // than 10) always fits every pair.
        tab = new String[str == null ? 10 : Math.max(10, str.length() + 1)][2];
        parse();
    }

    private void parse() 
    {
        if (raw != null) {
            raw = raw.trim();
            char[] ca = raw.toCharArray();
            int beg = 0;
            int end = 0;
            int i = 0;
            boolean inKey = true;
            boolean inQuote = false;
            int len = ca.length;
            while (end < len) {
                char c = ca[end];
                // An unquoted '=' ends the key; the row index is not advanced, so the value lands
                // in the same row.
                if (c == '=' && !inQuote) { // end of a key
                    tab[i][0] = (new String(ca, beg, end-beg)).toLowerCase();
                    inKey = false;
                    end++;
                    beg = end;
                } else if (c == '"') {
                    if (inQuote) {
                        // The closing quote stores the value without its quotes; the loop below
                        // steps past the quote and then any spaces or commas.
                        tab[i++][1]= new String(ca, beg, end-beg);
                        inQuote=false;
                        // Since it's a new key, let's forward up to
                        // the next comma. Note, we don't handle the
                        // case of missing commas.
                        do {
                            end++;
                        } while ((end < len) && (ca[end] == ' ' || ca[end] == ','));
                        inKey = true;
                        beg = end;
                    } else {
                        inQuote=true;
                        end++;
                        beg = end;
                    }
                } else if (c == ' ' || c == ',') { // end of a key or value ?
                    // Inside quotes, spaces and commas belong to the value.
                    if (inQuote) {
                        end++;
                        continue;
                    }
                    if (inKey) {
                        // A separator while in a key marks a bare token: "Basic realm=\"x\"" gives
                        // row 0 key "basic" with no value, then row 1 "realm" = "x".
                        tab[i++][0] = (new String(ca, beg, end-beg)).toLowerCase();
                    } else {
                        tab[i++][1] = (new String(ca, beg, end-beg));
                    }
                    // Consume all spaces and commas
                    while ((end < len) && (ca[end] == ' ' || ca[end] == ',')) {
                        end++;
                    }
                    inKey = true;
                    beg = end;
                } else {
                    end++;
                }
            }       
            // The last token has no separator after it, so it is stored here, with end stepped
            // back onto the final character.
            end--;
            // cleanup
            if (end > beg) {
                if (!inKey) {
                    // value, possibly closed by a quote
                    if (ca[end] == '"') {
                        tab[i++][1]= new String(ca, beg, end-beg);
                    }  else {
                        tab[i++][1]= new String(ca, beg, end-beg+1);
                    }
                } else {
                    tab[i][0] = (new String(ca, beg, end-beg+1)).toLowerCase();
                }
            } else if (end == beg) {
                if (!inKey) {
                    // single character value
                    if (ca[end] == '"') {
                        tab[i++][1] = String.valueOf(ca[end-1]);
                    } else {
                        tab[i++][1] = String.valueOf(ca[end]);
                    }
                } else {
                    tab[i][0] = (String.valueOf(ca[end])).toLowerCase();
                }
            }
        }
    }

    public String findKey(int i) {
        if (i < 0 || i >= tab.length)
            return null;
        return tab[i][0];
    }

    public String findValue(int i) {
        if (i < 0 || i >= tab.length)
            return null;
        return tab[i][1];
    }

    public String findValue(String k) {
        return findValue(k, null);
    }

    public String findValue(String k, String defaultValue) {
        if (k == null)
            return defaultValue;
        k = k.toLowerCase();
        for (int i = 0; i < tab.length; i++) {
            // The scan stops at the first row without a key, so rows after it are never examined.
            if (tab[i][0] == null) {
                return defaultValue;
            } else if (k.equals(tab[i][0])) {
                return tab[i][1];
            }
        }
        return defaultValue;
    }

    public int findInt(String k, int defaultValue) {
        try {
            // A missing key parses the default back; a non-numeric value such as "0a" throws and
            // falls through to return the default.
            return Integer.parseInt(findValue(k, String.valueOf(defaultValue)));
        } catch (Throwable t) {
        }
        return defaultValue;
    }
}
