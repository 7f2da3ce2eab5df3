/*
 * Models a game piece as a grid of cell values (shape[column][row]) anchored at a pixel origin
 * x,y, with hit-testing and reorientation. TouchChk maps a screen point to a cell. MoveChk tests a
 * point near a handle below the piece. Rotate, Turning and Rand build transposed or mirrored
 * copies of shape, and the first two replace it.
 */
package kr.co.norvatec.PieceGame;

import java.util.Random;

class Block{
	Random rand = new Random();
	public final static int LEFT = 0;
	public final static int RIGHT = 1;
	private int x, y, index;
	public int shape[][];
	public int getX() {
		return x;
	}

	public void setX(int x) {
		if(x <= 0) this.x = 0;
		else this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		if(y <= 0) this.y = 0;
		else this.y = y;
	}

	public void setIndex(int index){
		this.index = index;
	}
	public int getIndex(){
		return index;
	}
	public Block(int[][] shape, int index){
		// CreateMap passes the same i it gives LoadBlock(i), whose nonzero cells hold i+1, so
		// getIndex() equals the value stored in the piece's own cells.
		this.index = index+1;
		this.shape = shape;
	}
	
	/**
	 * A point inside the bounding box is turned into a cell by integer division. With a block size
	 * of 40, a point 85 px right of and 10 px below the origin hits shape[2][0]. Empty (zero)
	 * cells return false, so gaps in the shape do not catch touches.
	 */
	public boolean TouchChk(int x, int y){
		if( this.x <= x  && this.x+ Game.BLOCKSIZE() * shape.length > x &&
			this.y <= y  && this.y+ Game.BLOCKSIZE() * shape[0].length > y){
			if(shape[(x - this.x) / Game.BLOCKSIZE()][(y - this.y) / Game.BLOCKSIZE()] != 0) return true;
			else return false;
		}
		return false;
	}
	
	/**
	 * The handle is horizontally centred under the piece, 58 px below its bottom edge. A point
	 * within 40 px (Euclidean distance) of it counts as a hit.
	 */
	public boolean MoveChk(int x, int y){
		int sx = this.x + Game.BLOCKSIZE() * shape.length/2;
		int sy = this.y + Game.BLOCKSIZE() * shape[0].length + 58;
		double distance = Math.sqrt(Math.pow(sx-x, 2)+Math.pow(sy-y,2));
		if(distance <= 40)return true;
		else return false;
	}	
	
	/**
	 * The result has swapped dimensions. y moves by (columns − rows) × 40 first, so a 3×2 shape is
	 * raised 40 px. LEFT sets new[j][i] = old[cols−1−i][j].
	 */
	public void Rotate(int course){
		int[][] randBlock = new int[shape[0].length][shape.length];
		y -= (shape.length - shape[0].length) * 40;
		switch(course){
		case LEFT:
			for(int i=0; i<shape.length; i++){
				for(int j=0; j<shape[0].length; j++){
					randBlock[j][i] = shape[ shape.length-1 - i ][ j ];
				}
			}
			break;
		case RIGHT:
			for(int i=0; i<shape.length; i++){
				for(int j=0; j<shape[0].length; j++){
					randBlock[j][i] = shape[ i ][ shape[0].length-1 - j ];
				}
			}
			break;
		}
		shape = randBlock;
	}
	/**
	 * Mirrors along the first index (reverses the column order) and keeps the dimensions.
	 */
	public void Turning(){
		int[][] randBlock = new int[shape.length][shape[0].length];
		for(int i=0; i<shape.length; i++){
			for(int j=0; j<shape[0].length; j++){
				randBlock[i][j] = shape[ shape.length-1-i ][ j ];
			}
		}
		shape = randBlock;
	}
	/**
	 * Picks one of four rotations, then with even odds mirrors along the second index. In case 0
	 * with no mirror, the returned array is shape itself, not a copy.
	 */
	public int[][] Rand(){
		int rnd = rand.nextInt(2);//Turning
		int rnd2 = rand.nextInt(4);//Rotate
		int[][] randBlock;
		
		// Odd cases (90° and 270°) swap the dimensions, so the array is sized before the switch
		// fills it.
		if(rnd2%2 == 0) randBlock = new int[shape.length][shape[0].length];
		else randBlock = new int[shape[0].length][shape.length];
		
		switch(rnd2){
		case 0://x0
			randBlock = shape;
			break;
		case 1://x90
			for(int i=0; i<shape.length; i++){
				for(int j=0; j<shape[0].length; j++){
					randBlock[j][i] = shape[ i ][ shape[0].length-1 - j ];
				}
			}
			break;
		case 2://x180
			for(int i=0; i<shape.length; i++){
				for(int j=0; j<shape[0].length; j++){
					randBlock[i][j] = shape[ shape.length-1 - i ][ shape[0].length-1 - j ];
				}
			}
			break;
		case 3://x270
			for(int i=0; i<shape.length; i++){
				for(int j=0; j<shape[0].length; j++){
					randBlock[j][i] = shape[ shape.length-1 - i ][ j ];
				}
			}
			break;
		}
		// Mirroring reverses each column's row order: temp[i][j] takes randBlock[i][rows−1−j].
		if(rnd == 1){//Turning
			int[][] temp = new int[randBlock.length][randBlock[0].length];
			for(int i=0;i<randBlock.length;i++){
				for(int j=0;j<randBlock[0].length;j++){
					temp[i][j] = randBlock[i][randBlock[0].length-1-j];
				}
			}
			return temp;
		}
		else
			return randBlock;
	}
}
