package kr.co.norvatec.PieceGame;

/**
 * The owner of the slow text display implements this to stop its thread.
 */
interface TextSlowShowListener {
	
	void endThread();	//마지막으로 모든 애니메이션이 끝난후 호출되서 쓰레드를 중지.
}
