/*
 * Four fixed title strings in one public array, indexed from 0.
 */
package de.norriza.hit.norriza2016;

/**
 * Titel der Screens
 */
class ListViewTitlesInfo {

    public static final String TITLES[] = { "Group", "Matches", "History", "Ranking" };

}
