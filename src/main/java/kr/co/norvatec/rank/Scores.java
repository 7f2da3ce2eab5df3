/*
 * Holds one ranking row as strings (order, rank, nickname and score) built by XmlHandler and shown
 * by the Rank list adapter; the no-argument constructor makes every field an empty string, which
 * the display code treats as missing.
 */
package kr.co.norvatec.rank;

public class Scores {
	private String order;
	private String rank;
	private String id;
	private String score;
	
	public Scores() {
		this.order = "";
		this.rank = "";
		this.id = "";
		this.score = "";
	}
	
	public Scores(String order, String rank, String id, String score){
		this.order = order;
		this.rank = rank;
		this.id = id;
		this.score = score;
	}

	public String getId() {
		return id;
	}

	public String getOrder() {
		return order;
	}
	
	public String getRank() {
		return rank;
	}
	
	public String getScore() {
		return score;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setOrder(String order) {
		this.order = order;
	}
	
	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setScore(String score) {
		this.score = score;
	}
	
}
