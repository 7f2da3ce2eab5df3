/*
 * Pairs a block count with a time value for one stage; Roll builds its stage table from these.
 */
package kr.co.norvatec.PieceGame;

class Stage 
{
	private int blockNum;		// block num
	private int time;			// time limit
	public Stage(int block, int t)
	{
		this.blockNum = block;
		this.time = t;
	}
	
	public int getBlockNum(){	return this.blockNum;	}
	public void setBlockNum(int block){	this.blockNum = block;	}
	public int getTime(){ return this.time; }
	public void setTime(int t){ this.time = t; }
}
