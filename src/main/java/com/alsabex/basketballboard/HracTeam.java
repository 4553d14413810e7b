/*
 * Pairs a player number with a name in public fields.
 */
package com.alsabex.basketballboard;

public class HracTeam {
    public int cislo;
    public String jmeno;

    public HracTeam(int cislo, String jmeno) {
        this.cislo = cislo;
        this.jmeno = jmeno;
    }
}
