/*
 * Plain data holder: every field is a public String with no logic, and ListAdapter reads only
 * mchDesc, srs, status and batteamscore from it.
 */
package cricket.maza.dream.App;

/** One match of the current-matches feed. */
public class Constants {
    public String matchId, srs, datapath;
    public String stTme, mnum, type, mchDesc, mchState, TW, decisn, vcity, vcountry, status;
    public String batteamid, batteamscore, bowlteamid, bowlteamscore, overs, runs;
    public String team1_id, team1_fName, team1_sName, flag;
    public String team2_id, team2_fName, team2_sName, team2_flag;
}
