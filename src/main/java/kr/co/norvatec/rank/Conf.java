package kr.co.norvatec.rank;

public class Conf {
    public final static boolean D = false;
    // The system properties rank.host and rank.port point the client at another server.
    public final static String URI_HOST =  System.getProperty("rank.host", "ranking.example");
    public final static int URI_PORT = Integer.getInteger("rank.port", 80);
    public final static String REG_MY_SCORE_URI_PATH = "fly_data/insert_score_android_rank_code.php";
    public final static String GET_TOP_RANKS_URI_PATH = "fly_data/top_score_android_rank_code.php";

    public final static String PHPPW = "PHP_PASSWORD_PLACEHOLDER";
}
