package kr.co.norvatec.rank;

public class Conf {
    public final static boolean D = false;
    public final static String URI_HOST =  "ranking.example";
    public final static String REG_MY_SCORE_URI_PATH = "fly_data/insert_score_android_rank_code.php";
    public final static String GET_TOP_RANKS_URI_PATH = "fly_data/top_score_android_rank_code.php";

    public final static String PHPPW = "PHP_PASSWORD_PLACEHOLDER";
}
