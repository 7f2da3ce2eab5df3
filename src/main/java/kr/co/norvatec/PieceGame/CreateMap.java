/*
 * Generates a puzzle pattern by placing `level` pieces on a MAX×MAX grid so that each added piece
 * touches an earlier one. The grid is then cropped to its occupied bounding box. Pieces come from
 * the eight BLOCK shapes via LoadBlock and are shuffled and randomly oriented with Block.Rand.
 * savePoint collects the candidate placements for each piece. After generation, setXY centres the
 * cropped map on screen and Spotting snaps a dragged Block onto its grid.
 */
package kr.co.norvatec.PieceGame;

import android.util.Log;

import java.util.Random;

public class CreateMap {
	public static final int MAX = 10;
	/**
	 * Holds candidate (row, column, contact count) placements for the piece being placed. It is
	 * reset before each piece.
	 */
	SavePoint savePoint = new SavePoint();
	Random rand = new Random();
	/**
	 * Pixel origin of the cropped map. Shuffle also writes x as scratch, so setXY must run after
	 * NewLoadMap.
	 */
	private int x, y;
	private int[][] map;
	private Block[] block;

	
	public int getX(){
		return x;
	}
	/**
	 * With w = 480, a map 5 columns wide and a block size of 40: 5/2 = 2 by integer division, so x
	 * = 240 − 80 = 160. y is the same calculation raised a further 45 px.
	 */
	public void setXY(int h, int w){
		x = w/2 - (map.length/2*Game.BLOCKSIZE());
		y = h/2 - 45 - (map[0].length/2*Game.BLOCKSIZE());
	}
	public int getY(){
		return y;
	}
	public int[][] getMap(){
		return map;
	}
	public void setMap(int[][] map){
		this.map = map;
	}
	/**
	 * type 0–7 selects BLOCK_1–BLOCK_8, and any other value falls back to BLOCK_1. The shared
	 * static arrays are returned, not copies.
	 */
	public int[][] LoadBlock(int type){
		int[][] block;
		switch (type+1) {
		case 1: 	block = BLOCK_1;break;
		case 2: 	block = BLOCK_2;break;
		case 3: 	block = BLOCK_3;break;
		case 4: 	block = BLOCK_4;break;
		case 5: 	block = BLOCK_5;break;
		case 6: 	block = BLOCK_6;break;
		case 7: 	block = BLOCK_7;break;
		case 8: 	block = BLOCK_8;break;
		default      : 			block = BLOCK_1;break;
		}
		return block;
	}

	
	public Block getBlock(int i){
		return block[i];
	}
	public Block[] getBlock(){
		return block;
	}
	/**
	 * level must be at least 1. Values above 8 reuse BLOCK_1 for the extra pieces.
	 */
	public void NewLoadMap(int level){
		map = new int[MAX][MAX];
		block = new Block[level];
		for(int i=0; i<MAX; i++){//map '0'으로 초기화
			for(int j=0; j<MAX; j++){
				map[i][j] = 0;
			}
		}
		for(int i=0; i<level; i++){
			block[i] = new Block(LoadBlock(i), i);//Block[i]에 블록객체넣기
		}
		Shuffle(block, level);//block[i]섞기
		
		// The first piece is written at offset MAX/2−1 = 4. The longest shape has 4 cells, so it
		// fits within the 10×10 grid.
		int temp[][] = block[0].Rand();//block[0] 회전&뒤집음
		for(int i=0; i<temp.length; i++){//map 중앙에 모양 그리기
			for(int k=0; k<temp[0].length; k++){
				map[i+(MAX/2)-1][k+(MAX/2)-1] = temp[i][k]; 
			}
		}
		
		for(int n=1; n<level; n++){//level만큼 블록 생성
			savePoint.ReSet();
			temp = block[n].Rand();
			for(int i=0; i<MAX; i++){//map에서 블록 위치 지정
				for(int j=0; j<MAX; j++){//temp : 블록 회전&뒤집음
					// chkTemp is map with the candidate piece written in. Contacts are counted on
					// it without changing map.
					int[][] chkTemp = new int[MAX][MAX];
					for(int k=0; k<MAX; k++){//map 복사
						for(int l=0; l<MAX; l++){
							chkTemp[k][l] = map[k][l];
						}				
					}
					boolean fit = true;
					// Placement fails if any cell of the piece's bounding box, empty or not, goes
					// past MAX, or if two nonzero cells overlap. The break leaves only the inner
					// loop, so the `fit` condition stops the outer one.
					for(int k=0; k<temp.length && fit; k++){
						for(int l=0; l<temp[0].length; l++){
							if((i + k >= MAX) || (j + l >= MAX) ||
									((map[i + k][j + l] >= 1)&&(temp[k][l] >= 1))){//map size 넘어가거나 다른 블록과 겹치면 배치 불가
								fit = false;
								break;
							}
							if(temp[k][l] != 0){
								chkTemp[i + k][j + l] = temp[k][l];
							}
						}
					}
					if(fit){
						int count = 0;
						for(int k=0; k<temp.length; k++){
							for(int l=0; l<temp[0].length; l++){
								// Contacts are counted only for piece cells whose four neighbours
								// all lie inside the grid. A neighbour counts if it is nonzero and
								// holds another piece's value, so cells on the grid edge add
								// nothing.
								if(temp[k][l] != 0 && (((i + k - 1) >= 0) && ((j + l - 1) >= 0)) && 
										( ((i + k + 1) < MAX) && ((j + l + 1) < MAX))){//하,상,우,좌 '0'이 아닐 때
									if((chkTemp[i + k - 1][j + l] != 0)&&(chkTemp[i + k - 1][j + l] != block[n].getIndex())) count++;
									if((chkTemp[i + k][j + l - 1] != 0)&&(chkTemp[i + k][j + l - 1] != block[n].getIndex())) count++;
									if((chkTemp[i + k + 1][j + l] != 0)&&(chkTemp[i + k + 1][j + l] != block[n].getIndex())) count++;
									if((chkTemp[i + k][j + l + 1] != 0)&&(chkTemp[i + k][j + l + 1] != block[n].getIndex())) count++;										
								}
							}				
						}
						// Only placements that touch at least one earlier piece are recorded.
						if(count > 0){
							savePoint.setPoint(i, j, count);
						}
					}
				}
			}
			// If no candidate exists, the piece is skipped and only logged.
			if(savePoint.getIndex() == 0){
				Log.e(" " + n, " ");
			}else{
				// Picks one recorded placement at random and writes only the piece's nonzero
				// cells, so neighbouring pieces inside its bounding box are kept.
				int spot = rand.nextInt(savePoint.getIndex());
				for(int i=0; i<temp.length; i++){
					for(int k=0; k<temp[0].length; k++){
						if(temp[i][k] != 0)
						map[i+ savePoint.getX(spot)][k+ savePoint.getY(spot)] = temp[i][k]; 
					}
				}
			}			
		}//end level
		CutMap();
	}
	/**
	 * Each pass swaps block[0] with a randomly chosen entry, which also randomises which piece is
	 * placed first.
	 */
	public void Shuffle(Block[] block, int level){
		for(int i=0; i<level; i++){
			x = rand.nextInt(level);
			Block temp = block[0];
			block[0] = block[x];
			block[x] = temp;
		}
	}
	/**
	 * Bounding box of the nonzero cells.
	 */
	public void CutMap(){
		// This relies on at least one nonzero cell, which the first piece always provides. One
		// loop runs four scans: the first row from the top, the first column from the left, and
		// likewise from the bottom and the right. If the occupied cells span rows 3–6 and columns
		// 4–7, the result is 4×4.
		int minX = -1, maxX = -1, minY = -1, maxY = -1;
		for(int i=0; i<MAX; i++){
			for(int k=0; k<MAX; k++){
				if(map[i][k] != 0 && minX == -1) minX = i;
				if(map[k][i] != 0 && minY == -1)minY = i;
				if(map[MAX-1-i][MAX-1-k] != 0 && maxX == -1) maxX = MAX-1-i;
				if(map[MAX-1-k][MAX-1-i] != 0 && maxY == -1)maxY = MAX-1-i;
			}
		}
		int[][] temp = new int[maxX - minX + 1][maxY - minY + 1];
		for(int i=0; i<maxX - minX + 1; i++){
			for(int k=0; k<maxY - minY + 1; k++){
				temp[i][k] = map[i + minX][k + minY]; 
			}
		}
		map = temp;
	}
	public int getShape(int i, int j) {
			return map[i][j];
	}
	/**
	 * The offset from the map origin is rounded to the nearest cell. An x offset of 57 with size
	 * 40 gives 1.425 + 0.5, truncated to 1. Small negative offsets truncate toward zero and snap
	 * to cell 0. Out-of-range positions leave the block unmoved.
	 */
	public void Spotting(Block block){
		int xPos = block.getX();
		int yPos = block.getY();
		xPos -= x;
		yPos -= y;
		xPos = (int)((float)xPos/(float)Game.BLOCKSIZE() + 0.5f);
		yPos = (int)((float)yPos/(float)Game.BLOCKSIZE() + 0.5f);
		if ((xPos >= 0)  && (yPos >= 0) && (xPos < map.length)  && (yPos < map[0].length)){
			block.setX(x + Game.BLOCKSIZE() * (xPos));
			block.setY(y + Game.BLOCKSIZE() * (yPos));
		}
	}
	public static final int BLOCK_POSITION[][] = {	{200, 435},//down
											{280, 435},//down
											{360, 435},//down
											{440, 219},//right
											{240, 18},	//up
											{120, 18},	//up
											{360, 18},	//up
											{0, 58},	//left
										  }; 
	/**
	 * Each shape's nonzero cells hold its own number 1–8, which matches Block.getIndex() for
	 * blocks built in NewLoadMap.
	 */
	public static final int[][] BLOCK_1 = {{1,1},
									{1,0},
									{1,0}};
	public static final int[][] BLOCK_2 = {{0,2},
									{2,2},
									{2,0}};
	public static final int[][] BLOCK_3 = {{0,3},
									{3,3},
									{0,3}};
	public static final int[][] BLOCK_4 = {{4,4,4,4}};
	public static final int[][] BLOCK_5 = {{5,5},
									{5,5}};
	public static final int[][] BLOCK_6 = {{6,6},
									{6,0},
									{0,6}};
	public static final int[][] BLOCK_7 = {{7,0,0},
									{0,7,0},
									{0,7,7}};
	public static final int[][] BLOCK_8 = {{0,8,8,8},
									{8,0,0,0}};
}
