/*
 * Holds twenty preset stages, a turn counter and a high score, and adds end-of-stage bonuses to
 * the score kept in the static PieceGame.score, so every Roll reads and changes the same score.
 * ScoreChk turns leftover time, unused turns and stage index into points. ClearChk checks whether
 * every block of a CreateMap sits on filled map cells with no overlap.
 */
package kr.co.norvatec.PieceGame;

public class Roll 
{
	private int turn;
	public Stage stage[] = new Stage[20];		//stage max 20
	
	public int highScore;
	
	public int getScore(){return PieceGame.score;	}
	public void setScore(int score){PieceGame.score = score;}
	
	public int getTurn() {return turn;}
	public void setTurn(int turn) { this.turn = turn;}
	
	
	public Roll()			// default set
	{
		// Stages come in groups sharing a block count, from 3 up to 8, and within each group the
		// second value drops by 10 per stage.
		stage[0] = new Stage(3,120);
		stage[1] = new Stage(3,110);
		stage[2] = new Stage(3,100);
	
		stage[3] = new Stage(4,130);
		stage[4] = new Stage(4,120);
		stage[5] = new Stage(4,110);
		
		stage[6] = new Stage(5,140);
		stage[7] = new Stage(5,130);
		stage[8] = new Stage(5,120);
		
		stage[9] = new Stage(6,150);
		stage[10] = new Stage(6,140);
		stage[11] = new Stage(6,130);
		
		stage[12] = new Stage(7,160);
		stage[13] = new Stage(7,150);
		stage[14] = new Stage(7,140);

		stage[15] = new Stage(8,180);
		stage[16] = new Stage(8,170);
		stage[17] = new Stage(8,160);
		stage[18] = new Stage(8,150);
		stage[19] = new Stage(8,140);

		highScore = 0;
	}
	
	/**
	 * c is a stage index from 0 to 19, and ms is cut to whole GameTimer.SECOND units. Example: c =
	 * 2 (3 blocks), turn = 12, ms = 45 units gives 450 + (30 - 12) * 10 = 180 + 300, so 930 is
	 * added; from turn 30 on, the turn bonus is 0.
	 */
	public int ScoreChk(int c, int ms)
	{
		int timeBonus = 0;
		int turnBonus = 0;
		int stageBonus = 0;
		
		//set time bonus
		timeBonus = (ms/(int)GameTimer.SECOND)*10;
		
		//set turn bonus
		if(turn < stage[c].getBlockNum()*10)
			turnBonus = (stage[c].getBlockNum()*10-turn)*10;
		
		//set stage bonus
		stageBonus = (c+1)*100;
		
		PieceGame.score += timeBonus;
		PieceGame.score += turnBonus;
		PieceGame.score += stageBonus;
		
		//return score
		return PieceGame.score;
	}
	
	/**
	 * Each block's pixel position, taken relative to the map origin, is divided by
	 * Game.BLOCKSIZE() to get a cell index, with x indexing the map's first dimension. temp marks
	 * the cells already covered.
	 */
	public static boolean ClearChk(CreateMap cm)
	{
		boolean result = true;
		
      Block block[] = cm.getBlock();

		int temp[][] = new int[cm.getMap().length][cm.getMap()[0].length];
		int x,y;
		//clear temp
		for(int i = 0; i < cm.getMap().length; i++)
			for(int j = 0; j < cm.getMap()[0].length; j++)
				temp[i][j] = 0;

		for(int i = 0; i < block.length; i++)
		{
			x = block[i].getX();
			y = block[i].getY();
			x -= cm.getX();
			y -= cm.getY();
			
			x = (int)((float)x/(float)Game.BLOCKSIZE());
			y = (int)((float)y/(float)Game.BLOCKSIZE());
			
			// A block whose top-left cell falls outside the grid makes the check fail at once.
			if(x < 0 || y < 0 || x >= cm.getMap().length || y >= cm.getMap()[0].length)
			{
				result = false;
				break;
			}
			
			for(int i2 = 0; i2 < block[i].shape.length; i2++)
			{
				for(int j2 = 0; j2 < block[i].shape[0].length; j2++)
				{
					//map out not checked
					if(x+i2 >= cm.getMap().length || y+j2 >= cm.getMap()[0].length)
					{
						return false;
					}
					//map out
					if(block[i].shape[i2][j2] != 0 && cm.getMap()[x+i2][y+j2] == 0)
					{
						return false;
					}
					
					//block conflict
					if(block[i].shape[i2][j2] != 0 && temp[x+i2][y+j2] == 1)
					{
						return false;
					}
					
					// ok
					if(block[i].shape[i2][j2] != 0)
					{
						temp[x+i2][y+j2] = 1;
					}
				}
			}
		}
		
		return result;
	}
	
}
