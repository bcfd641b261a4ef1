/**
 * Integer trigonometry in degrees. sin2 folds any angle into the 0 to 90 range of a quarter-turn
 * lookup table and flips the sign where needed, and cos shifts the angle by 90 before calling it.
 * The two angle functions approximate the direction from one point to another with integer
 * arithmetic only.
 */
public final class Trig {
	private static long[] sinTable = {
		      0L, 18L, 36L, 54L, 71L, 89L, 107L, 125L, 143L, 160L, 178L,
		      195L, 213L, 230L, 248L, 265L, 282L, 299L, 316L, 333L, 350L,
		      367L, 384L, 400L, 416L, 433L, 449L, 465L, 481L, 496L, 512L,
		      527L, 543L, 558L, 573L, 587L, 602L, 616L, 630L, 644L, 658L,
		      672L, 685L, 698L, 711L, 724L, 737L, 749L, 761L, 773L, 784L,
		      796L, 807L, 818L, 828L, 839L, 849L, 859L, 868L, 878L, 887L,
		      896L, 904L, 912L, 920L, 928L, 935L, 943L, 949L, 956L, 962L,
		      968L, 974L, 979L, 984L, 989L, 994L, 998L, 1002L, 1005L,
		      1008L, 1011L, 1014L, 1016L, 1018L, 1020L, 1022L, 1023L, 
		      1023L, 1024L, 1024L
		};
	
	/*
	 * Uses a lookup table containing a quarter turn 
	 * of truncated 10-bit fixed point numbers
	 */
	public static long sin2(int degrees) {
		// Each pass either returns or shifts the angle by whole turns and loops. For example, 135
		// reads entry 45, -120 gives minus entry 60, 400 becomes 40, and -200 becomes 160, which
		// then reads entry 20.
		while (true) {
			if(degrees < 0 || degrees > 90) {
				if(-90 <= degrees && degrees < 0) return -sinTable[ -degrees ];
				if(90 < degrees && degrees <= 180) return  sinTable[ 180-degrees ];
				if(-180 <= degrees && degrees < -90) return -sinTable[ degrees+180 ];
				if(degrees > 180) { while(degrees > 180) degrees -= 360; continue; }
				if(degrees < 180) { while(degrees < 0) degrees += 360; continue; }
				System.out.println("CAN'T COMPUTE sin("+degrees+")");
			} else {
				break;
			}
		}
		return sinTable[ degrees ];
	}	
	
	public static long cos(int degrees) {
		return sin2(degrees + 90);
	}	
	
	
	/* gives the angle between two points
	 */
	public static int angleTo(long dstX, long dstY, long srcX, long srcY) {
		// arctan approximated by a linear fit in fixed point
		long t1, t2, out;
		long dx = srcX - dstX;
		long dy = srcY - dstY;
		long abs_dy = Math.abs(dy);

		// A zero horizontal offset returns 90 before dy is tested, so two equal points also yield
		// 90.
		if (dx == 0) return 90;
		if (dy == 0) return 0;
		
		// The shift applies after the subtraction. Equal offsets dx = dy = 10 give a zero ratio,
		// out 804, t1 44 and t2 0, returning 45; with dy = -10 the same steps return -45.
		if (dx > 0)
			out = 804L - 804L * ( (dx - abs_dy << 10) / (dx + abs_dy) ) ;
		else
			out = 2412L - 804L * ( (dx + abs_dy << 10) / (abs_dy - dx) );
		t1 = out * 180L / 3217L;
		t2 = t1 >> 10;
		if (dx >= 0 ) {
			if (dy < 0) return (int) (-t2 - 45);
			return (int) ( t2 + 45);
			}
		else {
			if (dy < 0) return (int) (-t2 + 45);
			return (int) ( t2 - 45);
			}
	}	
	
	// same as above, but with the horizontal offset taken as absolute
	public static int angleToAbs(long dstX, long dstY, long srcX, long srcY) {
		// arctan approximated by a linear fit in fixed point
		long t1, t2, out;
		long dx = srcX - dstX;
		long dy = srcY - dstY;
		long abs_dy = Math.abs(dy);

		// negative normalize
		if(dx < 0) dx = Math.abs(dx);
		
		if (dx == 0) return 90;
		if (dy == 0) return 0;
		
		if (dx > 0)
			out = 804L - 804L * ( (dx - abs_dy << 10) / (dx + abs_dy) ) ;
		else
			out = 2412L - 804L * ( (dx + abs_dy << 10) / (abs_dy - dx) );
		t1 = out * 180L / 3217L;
		t2 = t1 >> 10;
		if (dx >= 0 ) {
			if (dy < 0) return (int) (-t2 - 45);
			return (int) ( t2 + 45);
			}
		else {
			if (dy < 0) return (int) (-t2 + 45);
			return (int) ( t2 - 45);
			}
	}
}
