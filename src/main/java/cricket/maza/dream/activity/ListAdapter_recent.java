package cricket.maza.dream.activity;

/** The type of an adapter field of recent that nothing sets. */
public class ListAdapter_recent {
}
