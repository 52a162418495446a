/*
 * Draws and moves a pile of one to three copies of an image stacked 22 pixels apart. prop supplies
 * the position and the number of levels. velocityX and velocityY serve as the block's collision
 * width and height. Each update first runs checkCollision against every actor; if still moving and
 * unblocked, it advances by width and height and sets the next step from direction. positions
 * records a move's start and current point.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StackedSprite extends Position {
	
	Image image;
	int direction;
	int stackLevels;
	boolean moving;
	boolean active;
	boolean collided;
	boolean anchorPending = true;
	int [] positions ={0,0,0,0};
	
	public StackedSprite(Image i,int [] prop) {
		image = i;
		posX = prop[0];
		posY = prop[1];
		stackLevels = prop[2];
		// The heights 32, 54 and 76 grow by 22 per level, matching the draw offset.
		if (stackLevels == 1) velocityY = 32;
		else if (stackLevels == 2) velocityY = 54;
		else if (stackLevels == 3) velocityY = 76;
		velocityX = 38;
	}
	
	public void draw(Graphics g, TileLayer tl){
		if(stackLevels == 1) {
			g.drawImage(image, posX + tl.offsetX, posY+tl.offsetY, 0);
		}
		else if(stackLevels == 2) {
			// Lower copies are drawn first, so the top copy at posY covers them.
			g.drawImage(image, posX + tl.offsetX, posY+22 + tl.offsetY, 0);
			g.drawImage(image, posX + tl.offsetX, posY+tl.offsetY, 0);
		}
		else if(stackLevels == 3) {
			g.drawImage(image, posX + tl.offsetX, posY+22+22 + tl.offsetY, 0);
			g.drawImage(image, posX + tl.offsetX, posY+22 + tl.offsetY, 0);
			g.drawImage(image, posX + tl.offsetX, posY+ tl.offsetY, 0);
		}
	}
	public void update(int [][] hitboxes,int mapWidth, Actor [] actors, int homeX, int homeY){
		collided = false;
		for(int i=0; i<actors.length; i++) checkCollision(hitboxes,mapWidth,actors[i],homeX, homeY);
		
		// Captures the start of a move. Only a two-level stack clears anchorPending, so other
		// stacks retake it on every update.
		if(moving && anchorPending) {
			positions[0] = posX;
			positions[1] = posY;
		}
		if(moving && !collided) {
			if(moving) {
				posX += width;
				posY += height;
			}
			// Direction -1 gives a step of +2 and direction 1 gives -2; the step applies on the
			// next update.
			if(direction == -1) width = 2;
			else if(direction == 1) width = -2;
			
			positions[2] = posX;
			positions[3] = posY;
			int length;
			switch(stackLevels) {
			case 1:
				break;
			case 2:
				length = Math.abs(positions[2]-positions[0]);
				System.out.println(length);
				// For example, starting at 100 and now at 114, length is 14, so the stack keeps
				// moving; at 116 it stops.
				if(length <16) anchorPending = false;
				else {
					width = 0;
					moving = false;
					collided = true;
					anchorPending = true;
					
				}
				break;
			case 3:
				// A three-level stack zeroes its step after one move, so later updates leave it in
				// place.
				width = 0;
				collided = true;
				break;
			}
			
		}
	}
	public boolean checkCollision(int [][] hitboxes,int mapWidth, Actor actor, int homeX, int homeY) {
		
		// Leaving the map interior, measured by half the box width, counts as a collision.
		if(posX + (velocityX >> 1)<mapWidth && posX - (velocityX >> 1)>0 )
		{
			if(actor != null && GfxUtil.rectsOverlap(posX,posY,velocityX,velocityY, actor.posX - (actor.velocityX>>1),actor.posY - (actor.velocityY),actor.velocityX,actor.velocityY) )
			{
				
				moving = false;
				collided = true;
				return true;
			}
			for(int i=0;i< hitboxes.length;i++)
			{
				
				if(GfxUtil.rectsOverlap(posX,posY,velocityX,velocityY,hitboxes[i][0],hitboxes[i][1],hitboxes[i][2],hitboxes[i][3])){	
					moving = false;
					collided = true;
					return true;
				}
			}
			// The home box is 23 by 27, starting 13 pixels left of homeX.
			if(GfxUtil.rectsOverlap(posX,posY,velocityX,velocityY,homeX-13,homeY,23,27)){	
				moving = false;
				collided = true;
				return true;
			}
			else{
				return false;
			}
		}
		else {
			moving = false;
			collided = true;
			return true;
		}
	}
}
