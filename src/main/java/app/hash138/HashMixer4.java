/*
 * Seeded integer-mixing routines that turn strings, arrays of ints, longs, doubles and bytes,
 * 16x16 grids and int pairs into hashes, printable encodings, split pieces, buckets, tag counts
 * and sorted mixed values. Every method builds its own local state from the public seed field plus
 * fixed constants, then walks its input once while updating that state. No method writes a field,
 * so calls can come in any order, and a result depends only on the arguments and the current seed.
 * Input sizes are capped: strings at 64 characters, arrays at 32 elements, grids at 16 rows by 16
 * columns, and generated lists at 64 entries. Null inputs are treated as empty.
 */
package app.hash138;

import app.hash59.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing helpers that fold strings, arrays and matrices
 * into hashes, encoded text, buckets and counts.
 */
public final class HashMixer4{
	/**
	 * Every method reads this value as the starting point of its mixing state. The field is public
	 * and not final, so assigning a new value changes the output of every later call.
	 */
	public int seed = 644753;
	/**
	 * Assigned once in the constructor and fixed for the life of the instance.
	 */
	public final long baseKey;

	/**
	 * Only baseKey is set here; seed already has its value from its field initializer.
	 */
	public HashMixer4() {
		baseKey = 537979958L;
	}

	/** Splits the reversed text into pieces wherever the mixing state hits a mark. */
	public String[] chunk(String text){
		int x0=seed;
		Integer.bitCount(x0);
		// A null text is treated as empty, so the result is then a zero-length array.
		if(text==null) text="";
		// Only the first 64 characters are read, and the loop visits them from index len-1 down to
		// 0. For "abc" the visit order is c, b, a, and the pieces hold characters in that reversed
		// order.
		int len=Math.min(text.length(),64);
		List<String> out=new ArrayList<>();
		StringBuilder buf=new StringBuilder();
		int x1=537980672;

		for(int idx=0;idx<len;idx++){
			char c=text.charAt(len-1-idx);
			int rounds=2;
			int x2;
			// This body runs twice (rounds 2, then 1). Only the last pass's x2 is kept, and which
			// branch runs depends on whether x0+x1 wraps below x0.
			do{
				if(x0+x1>=x0){
					x2=x1*x0 ^ (Integer.highestOneBit(seed) ^ x1);
				}else{
					x2=Integer.rotateRight(x1,x1&0x1f);
				}
			}while(--rounds>0);
			for(int pass=1;pass>0;pass--){
				if(Integer.rotateRight(x2,x1&0x1f)<=x1){
					x0-=(x0+c)*427 + (Integer.reverse(x2) ^ x2);
				}else{
					x2+=(x2 | x2) ^ x2 & 0x14e;
				}
			}
			// Shift and rotate counts are masked to the range 0..31 taken from the low five bits
			// of the state.
			int sh=x2&0x1f;
			int t=Integer.rotateRight(x0,sh) ^ Integer.rotateRight(x2,x0&0x1f);
			x1=t - (x2>>>sh ^ t-c);
			// The character is appended before the split test, so it always belongs to the piece
			// that may close right after it. Pieces are therefore never empty.
			buf.append(c);
			// A piece closes whenever the low two bits of the final mix are both zero.
			if(((Integer.rotateLeft(x1,15)+x2 ^ x0)&3)==0){
				out.add(buf.toString());
				buf=new StringBuilder();
			}
		}
		// Flushing the leftover buffer keeps every character that was read. Joining the pieces in
		// order gives back the first 64 characters reversed.
		if(buf.length()>0) out.add(buf.toString());
		return out.toArray(new String[out.size()]);
	}

	/** Returns the last index whose mixing state matches the key, or -1. */
	public int indexOfMatch(int[] data,int key){
		// The key shapes the starting state as well as the comparison, so the same data can give
		// different indices for different keys.
		int x1=seed^key;
		int rev=Integer.reverseBytes(x1);
		int x2=537980828;
		int x3=rev ^ 0x2010ef9c;
		// A null array gives n = 0, and the method then returns -1. Only the first 32 elements are
		// examined.
		int n=(data==null)?0:Math.min(data.length,32);
		int found=-1;
		for(int idx=0;idx<n;idx++){
			int value=data[idx];
			x3-=Integer.bitCount(x1) ^ x3;
			x2-=Integer.lowestOneBit(x1) ^ x1;
			int sh=x2&0x1f;
			x1+=Integer.rotateLeft(x3,sh) + (x1+x2+value)*975;
			int rounds=4;
			// Four passes, with rounds counting 4, 3, 2, 1. The current rounds value takes part in
			// the branch test.
			do{
				x3+=x1-rounds>=rounds ? Integer.rotateLeft(x1,sh) + (x1>>>sh) : x2<<(seed&0x1f) ^ (x1 ^ x1);
			}while(--rounds>0);
			// The test compares a mixed state word with the key, not data[idx] itself. The loop
			// never stops early, so a later match replaces an earlier one and the last matching
			// index is returned.
			if((Integer.rotateLeft(x2,14)-x3 ^ x1)==key) found=idx;
		}
		return found;
	}

	/** Folds the longs in reverse order into a 64-bit hash. */
	public long hashLongs(long[] values){
		int x0=seed;
		int bits=Integer.bitCount(x0);
		int x1=537980033;
		int x2=bits ^ 0x2010ec81;
		int n=(values==null)?0:Math.min(values.length,32);
		for(int idx=0;idx<n;idx++){
			// Elements are visited from the last one to the first within the first 32.
			long v=values[n-1-idx];
			// Folds 64 bits into 32 by XOR of the two halves. For v = 0x0000000100000002 the
			// result is 2 ^ 1 = 3.
			int folded=(int)(v ^ v>>>32);
			for(int round=2;round>0;round--){
				int sd=seed;
				x2^=x0-sd;
				x1-=((x0 | sd) ^ x0 & 0xcf) + ((sd | x2) ^ x2 & 0xf4);
			}
			int t=x1 - (Integer.rotateLeft(x0,x0&0x1f) ^ ((seed | x2) ^ x2 & 0x308));
			x1=t - folded*t;
			int u=x0 ^ (x1+x0)*919;
			int w=x1 ^ u;
			x2^=x2+x2+w;
			x0=u - (w ^ Integer.rotateLeft(x1,x2&0x1f));
		}
		// The high word is a mix of the three state words. The low word is exactly x1, because the
		// mask stops x1's sign bit from spreading into the upper 32 bits. For x1 = -1 the low part
		// is 0xffffffff rather than all ones.
		return (long)(Integer.rotateLeft(x1,31) ^ x0 ^ x2)<<32 ^ x1 & 0xffffffffL;
	}

	/** Mixes the pair and folds in the gcd of the derived magnitudes. */
	public long gcdMixLong(int a,int b){
		int x2=a^b^seed;
		int x3=Integer.reverseBytes(x2) ^ 0x2010ed06;
		int sd=seed;
		int x4=0x2010ed06 ^ x3*sd;
		int x5=x2 + ((x4 | a) ^ x4 & 0x234 ^ x3-x2);
		int x6=x3 ^ (sd+x4)*585;
		Integer.bitCount(x4);
		for(int round=0;round<3;round++){
			x6+=Integer.highestOneBit(x6) ^ x4;
		}
		int x7=x4 ^ (x4+a)*921 + x5*x4;
		int x8;
		if((Integer.bitCount(seed) ^ x5)>x7){
			x6+=x5*x6;
			x8=(x6>>(a&0x1f)) - (x6+a)*153;
		}else{
			x8=x5 & 0x96 ^ (x5 | x7);
		}
		int x9=x6 ^ (x8 ^ x6 ^ (Integer.reverseBytes(seed) ^ x8));
		// Both operands are computed in long, so Math.abs of Integer.MIN_VALUE gives 2147483648
		// without overflow. The added low byte plus one makes p and q at least 1.
		long p=Math.abs((long)a)+(x8&0xff)+1L;
		long q=Math.abs((long)b)+(x7&0xff)+1L;
		// This is Euclid's algorithm: p takes q's value, and q becomes the remainder. For p = 12
		// and q = 18 the pairs go (18, 12), (12, 6), (6, 0), and the loop returns with prev = 6.
		// It ends because each remainder is smaller than its divisor.
		while(true){
			long prev=p;
			p=q;
			if(p==0L){
				// The gcd is XORed with an int mix. That int is sign-extended to long, so a
				// negative mix also flips the upper 32 bits.
				return prev ^ (x8 ^ Integer.rotateLeft(x7,18)+x9);
			}
			q=prev%p;
		}
	}

	/** Encodes each character into a printable character from 32 to 95. */
	public String scramble(String src){
		int x0=seed;
		int rev=Integer.reverseBytes(x0);
		int x1=537980016;
		int x2=rev ^ 0x2010ec70;
		if(src==null) src="";
		int len=Math.min(src.length(),64);
		StringBuilder buf=new StringBuilder();
		for(int idx=0;idx<len;idx++){
			char c=src.charAt(idx);
			int t3=x1 ^ (seed ^ x2);
			int sh=x2&0x1f;
			int t5=t3 ^ (x0<<sh) - Integer.rotateLeft(t3,sh);
			for(int pass=1;pass>0;pass--){
				x0>>>=x2&0x1f;
				x2-=t5+x0;
			}
			int t7=x0-seed;
			int sh2=x0&0x1f;
			x1=t7 + Integer.rotateLeft(x0,sh2);
			int sd=seed;
			// The selector is masked to 0..3, so each character takes one of the four numbered
			// cases.
			switch(x2*sd&3){
				case 0: x0^=x1 ^ x0;
				break;
				case 1: x0+=x2>>>(sd&0x1f);
				break;
				case 2: x0+=x2-x0;
				break;
				case 3: x0-=x2<<sh2;
				break;
				default:
					x0=Integer.rotateRight(x0,sd&0x1f);
					x0^=(c+x1)*929;
				break;
			}
			// Masking to six bits gives 0..63, and adding 32 maps that to characters 32 through
			// 95. For example, 0x3f becomes 95 ('_'). Output length equals the number of
			// characters read, at most 64.
			buf.append((char)(((Integer.rotateLeft(x1,13)+x2 ^ x0)&0x3f)+32));
		}
		return buf.toString();
	}

	/** Running difference of per-element 64-bit mixes. */
	public long[] mixToLongs(int[] data){
		int x0=seed;
		int rev=Integer.reverse(x0);
		int x1=537980217;
		int x2=rev ^ 0x2010ed39;
		int n=(data==null)?0:Math.min(data.length,32);
		long[] out=new long[n];
		// acc starts at zero, and each element's 64-bit mix is subtracted from it. Each output is
		// therefore the negated running sum of mixes, wrapping modulo 2^64. If the mixes were 5
		// and 3, the outputs would be -5 and -8.
		long acc=0L;
		for(int idx=0;idx<n;idx++){
			int v=data[idx];
			int w=x2+x0;
			x0+=Integer.rotateRight(x1,seed&0x1f) ^ w+v;
			Integer.reverse(w);
			for(int round=0;round<2;round++){
				w^=x1-w;
			}
			int rounds=2;
			// Two passes. The rotate amount comes from rounds (2, then 1), so the branch chosen
			// can differ between passes.
			do{
				if(Integer.rotateLeft(w,rounds&0x1f)>=w){
					x0=(x0>>>(w&0x1f)) + (seed+w);
				}else{
					x1+=(x0<<(x0&0x1f)) + (w & 0x1d4 ^ (w | x1));
				}
			}while(--rounds>0);
			int u=w + (x1*x1 + (w+v)*459);
			x1-=u & 0x23a ^ (u | v);
			x2=x0+v;
			// Like the other 64-bit packers, this puts a mixed word in the high half and x1 in the
			// low half.
			acc-=(long)(Integer.rotateLeft(x1,26) ^ x0 ^ x2)<<32 ^ x1 & 0xffffffffL;
			out[idx]=acc;
		}
		return out;
	}

	/** Maps each value to a mixed int. */
	public int[] transformInts(int[] data){
		int x0=seed;
		int bits=Integer.bitCount(x0);
		int x1=537980408;
		int x2=bits ^ 0x2010edf8;
		int n=(data==null)?0:Math.min(data.length,32);
		// The output has one entry per element read, at most 32. A null array gives an empty
		// array.
		int[] out=new int[n];
		for(int idx=0;idx<n;idx++){
			int v=data[idx];
			int t=x0 - (x2+v);
			for(int round=0;round<2;round++){
				int sd=seed;
				// The branch taken depends only on the carried state and seed, not on the current
				// value v.
				if((x1+sd)*505==x2){
					x2+=(sd+x1)*597;
				}else{
					t-=x1-sd;
				}
			}
			int u=x2+t;
			x0=t ^ u*131;
			x1=x1 - (v*x1 ^ u*73) ^ ((x0 | x2) ^ x0 & 0x1bb);
			// Each output depends on all earlier elements through x0, x1 and x2, so equal inputs
			// at different positions usually map to different ints.
			out[idx]=Integer.rotateLeft(x1,17)-x2 ^ x0;
		}
		return out;
	}

	/** Splits the text into pieces wherever the mixing state is even. */
	public List<String> splitToList(String s){
		int rev=Integer.reverseBytes(seed);
		int x1=537980752;
		int x2=rev ^ 0x2010ef50;
		if(s==null) s="";
		// Unlike chunk, this walks the first 64 characters in their original order.
		int len=Math.min(s.length(),64);
		List<String> out=new ArrayList<>();
		StringBuilder buf=new StringBuilder();

		for(int idx=0;idx<len;idx++){
			char c=s.charAt(idx);
			int rounds=4;
			int sd;
			int t4;
			do{
				sd=seed;
				t4=x1-x2;
			}while(--rounds>0);
			int t5=t4 - (t4 ^ sd ^ x2<<(x2&0x1f));
			int t6=x1 ^ t5+x1;
			int t7=(x2 | c) ^ x2 & 0x1d5 ^ (Integer.reverse(x2) ^ t5) ^ t5;
			int t8=t7 - (t7 ^ t7);
			int sd1=seed;
			// (x2+sd1)*287 masked to 0..3 picks the case; value 3 falls to default.
			switch((x2+sd1)*287&3){
				case 0: x2+=(sd1+t8)*339 ^ ((t6 | t6) ^ t6 & 0x92);
				break;
				case 1: x2=t6<<(t6&0x1f);
				break;
				case 2: t8=x2-sd1 + (x2+t6);
				break;
				default: t6-=t6>>(c&0x1f) ^ (t8 ^ x2);
				break;
			}
			x1=t6>>(c&0x1f) ^ x2-t6;
			buf.append(c);
			// A piece closes after the current character whenever the lowest bit of the mix is
			// zero. Pieces are never empty, and joining them gives back the first 64 characters.
			if(((Integer.rotateLeft(x1,16) ^ t8 ^ x2)&1)==0){ out.add(buf.toString()); buf=new StringBuilder(); }
		}
		if(buf.length()>0) out.add(buf.toString());
		return out;
	}

	/** Hashes up to 16x16 cells in row-major order. */
	public long hashMatrix(int[][] grid){
		int x0=seed;
		int rev=Integer.reverse(x0);
		int x1=537980156;
		int x2=rev ^ 0x2010ecfc;
		// Only the first 16 rows are read. A null grid gives zero rows and returns the packed
		// starting state.
		int rows=(grid==null)?0:Math.min(grid.length,16);
		for(int r=0;r<rows;r++){
			int[] row=grid[r];
			// Null rows are skipped without touching the state. Rows may have different lengths,
			// and each is cut to 16 columns.
			if(row!=null){
				int cols=Math.min(row.length,16);
				for(int c=0;c<cols;c++){
					int v=grid[r][c];
					if(((x0 | x0) ^ x0 & 0x334)>=x0){
						x0-=(x0+x2)*693;
						x2-=(Integer.lowestOneBit(seed) ^ x0) + (x0-v);
					}else{
						x1^=x2*x1 + (x0-x0);
					}
					x1=x1 & 0x1f9 ^ (v | x1) ^ Integer.rotateLeft(x1,v&0x1f);
					int t=x2 ^ Integer.rotateLeft(x0,x2&0x1f);
					for(int round=0;round<4;round++){
						// The equality test is checked on each of the four rounds. Because x1
						// changes in the else branch, later rounds can take a different path.
						if((x0 ^ t)==x1){
							x0+=(Integer.bitCount(seed) ^ t) + (x1+t)*295;
						}else{
							x1-=x0+t - (x1-t);
						}
					}
					x2=x1*x1;
					x0^=seed*x0 + (x1+x0)*203;
				}
			}
		}
		// Packs a mixed high word over x1 in the low 32 bits, in the same layout as the other
		// 64-bit hashes.
		return (long)(Integer.rotateLeft(x1,6)-x2 ^ x0)<<32 ^ x1 & 0xffffffffL;
	}

	/** Runs the mixer once per long, in reverse order. */
	public long hashLongArray(long[] values){
		int x0=seed;
		int rev=Integer.reverseBytes(x0);
		int x1=537980658;
		int x2=rev ^ 0x2010eef2;
		int n=(values==null)?0:Math.min(values.length,32);
		for(int idx=0;idx<n;idx++){
			// Elements are taken from the last of the first 32 back to the first. Each one is
			// folded to 32 bits by XOR of its halves.
			long v=values[n-1-idx];
			x2=x1+x0 ^ x2 ^ (int)(v ^ v>>>32);
			int rounds=2;
			do{
				x0+=x0*x0 + (x0-x0);
				x1^=Integer.rotateLeft(x1,x2&0x1f);
			}while(--rounds>0);
			for(int round=0;round<3;round++){
				// seed+x2 differs from x2 exactly when seed is nonzero, so with a nonzero seed all
				// three rounds multiply.
				if(seed+x2!=x2){
					x0^=x0*x2;
				}else{
					x0-=Integer.rotateLeft(x1,x0&0x1f);
				}
			}
			x0-=Integer.reverse(x2) ^ x1 ^ (x2 ^ x1);
			int sd=seed;
			x1=(x1 ^ x0+sd) + (x0-x0 - (sd+x2));
		}
		return (long)(Integer.rotateLeft(x1,24) ^ x0 ^ x2)<<32 ^ x1 & 0xffffffffL;
	}

	/** Mixes two ints into one. */
	public int combineInts(int a,int b){
		int x2=b^a^seed;
		int rev=Integer.reverseBytes(x2);
		int x3=537980116;
		int x4=rev ^ 0x2010ecd4;
		// The low two bits of the byte-reversed pair mix choose how x4 (or x3) is first perturbed.
		switch(rev&3){
			case 0: x3=0x2010ecd4 ^ x4+x4 + x2*537980116;
			break;
			case 1: {
				int sd=seed;
				x4+=x2*sd - (sd+x4);
			}
			break;
			case 2: x4^=(x4+537980116)*847 ^ 537980116*a;
			break;
			case 3: x4+=x2+a;
			break;
			default: x4+=x4-x4;
			break;
		}
		int x6=x3 - ((Integer.bitCount(a) ^ x3) - (Integer.reverse(x3) ^ x4));
		Integer.rotateLeft(x2,a&0x1f);
		// Four rounds, each feeding the bit count of the running x6 back into it.
		for(int round=0;round<4;round++){
			x6+=(Integer.bitCount(x6) ^ x2) + (x6+x4);
		}
		int x7=x4 - (x2 ^ x4);
		int x8=x2 + (Integer.reverseBytes(seed) ^ x7);
		return Integer.rotateLeft(x6,5)+(x7-x7) ^ x8;
	}

	/** Mixes two ints into one. */
	public int mixPair(int a,int b){
		int x2=b^a^seed;
		int x3=Integer.reverse(x2) ^ 0x2010ef4a;
		int x4=537980746 + ((x2 | 0x2010ef4a) ^ x2 & 0x2a7);
		int x5=x2 ^ seed+x3;
		for(int round=2;round>0;round--){
			x4=x4 - Integer.rotateRight(x3,x5&0x1f) + ((seed | x3) ^ x3 & 0x396);
		}
		// seed+x3 masked to 0..3 selects one of the four numbered cases.
		switch(seed+x3&3){
			case 0: x5^=(x5+x3)*263;
			break;
			case 1: x3+=x5-x4 + (Integer.reverseBytes(x5) ^ x5);
			break;
			case 2: x5+=Integer.rotateRight(x4,x5&0x1f) - (a ^ x5);
			break;
			case 3: x4-=x3*x3;
			break;
			default: x3^=a*x4 ^ ((x3 | x5) ^ x3 & 0x127);
			break;
		}
		int x8=x5 + (x4-x3 + (x5+x3));
		// The final rotate by one spreads the combined word, then XORs in x8 and x3.
		return Integer.rotateLeft((x4 | x8) ^ x4 & 0x1f7 ^ x8+x8 ^ x4,1) ^ x8 ^ x3;
	}

	/** Scales each double by a factor derived from its bits. */
	public double[] scaleDoubles(double[] arr){
		int x0=seed;
		int rev=Integer.reverseBytes(x0);
		int x1=537980942;
		int x2=rev ^ 0x2010f00e;
		int n=(arr==null)?0:Math.min(arr.length,32);
		double[] out=new double[n];
		for(int idx=0;idx<n;idx++){
			// Takes the low 32 bits of the IEEE-754 bit pattern. For 1.0 the pattern is
			// 0x3FF0000000000000, so g is 0.
			int g=(int)Double.doubleToLongBits(arr[idx]);
			int t5=x2+g;
			int t6=x0-seed;
			int t7=Integer.lowestOneBit((x1 ^ x2-x2+t5) + (t5-g*x0)) ^ x0 ^ t6;
			int rounds=2;
			do{
				int sh=x0&0x1f;
				// Unsigned shift by sh changes x0 unless sh is 0 or the shifted bits happen to
				// match. Each branch updates a different state word.
				if(x0>>>sh!=x0){
					x2-=x0>>sh;
				}else{
					x0+=x0*x0 - (x2+t7)*141;
				}
			}while(--rounds>0);
			int t9=Integer.highestOneBit(x2) ^ x2;
			x1=t7*seed ^ t9;
			// The multiplier is between 1 and 128, and the divisor |x2|+1 is at least 1, so there
			// is no division by zero and |out| never exceeds 128·|arr[idx]|. Zero stays zero, and
			// NaN stays NaN.
			out[idx]=arr[idx]*(((Integer.rotateLeft(x1,17)-x2 ^ x0)&0x7f)+1.0)/(Math.abs((double)x2)+1.0);
		}
		return out;
	}

	/** Twelve-bin weighted histogram over the reversed text. */
	public int[] histogram(String s){
		int x0=seed;
		int rev=Integer.reverseBytes(x0);
		int x1=537980479;
		int x2=rev ^ 0x2010ee3f;
		if(s==null) s="";
		int len=Math.min(s.length(),64);
		// Twelve counters. Each character read adds a weight of 1 to 4 to exactly one of them, so
		// the total lies between len and 4·len.
		int[] bins=new int[12];
		for(int idx=0;idx<len;idx++){
			// The first 64 characters are visited from last to first.
			char c=s.charAt(len-1-idx);
			x0=(Integer.reverse(c) ^ x1) + (x0>>>(x2&0x1f));
			x2+=x0*c - x1*x2;
			int sd=seed;
			switch(x2+sd&3){
				case 0: x2-=x2*x0;
				break;
				case 1: x0-=(x0+c)*715 ^ Integer.rotateRight(x1,c&0x1f);
				break;
				case 2: x2=x2+x1 ^ x2;
				break;
				case 3: x0=x0<<(x0&0x1f) ^ x0;
				break;
				default: x1+=(Integer.highestOneBit(sd) ^ x1) + Integer.rotateLeft(x1,x1&0x1f);
				break;
			}
			x1^=(x0 | x0) ^ x0 & 0x231;
			// Clearing the sign bit keeps the modulo in 0..11; a negative operand would give a
			// negative index. For a mix of -1, the masked value 2147483647 % 12 selects bin 7.
			bins[((Integer.rotateLeft(x1,6)-x2 ^ x0)&0x7fffffff)%12]+=(x2&3)+1;
		}
		return bins;
	}

	/** Mixes two ints into one. */
	public int foldPair(int a,int b){
		int x2=b^a^seed;
		int x3=Integer.bitCount(x2) ^ 0x2010efd9;
		int sd=seed;
		int x4=x3 - ((x3>>(sd&0x1f)) + (x2+x3));
		int x5=x4-a + (537980889+sd);
		int sh=x2&0x1f;
		// The rotated x5 is compared signed with x4. One branch rewrites x5 and the other rewrites
		// x2 before both feed x7.
		if(Integer.rotateRight(x5,sh)<x4){
			x5=seed*x2;
		}else{
			x2=(x5 ^ x5) - (x5<<sh);
		}
		int x7=x5*x2;
		int x8=x4 ^ x7;
		// Combines the products and x2 through a 28-bit left rotate and two XORs.
		return Integer.rotateLeft(x5 ^ x7-seed*x2,28) ^ x2 ^ x8;
	}

	/** Hashes up to 16x16 cells in row-major order. */
	public long hashGrid(int[][] grid){
		int x0=seed;
		int bits=Integer.bitCount(x0);
		int x1=537980033;
		int x2=bits ^ 0x2010ec81;
		// Same row and column limits as hashMatrix: up to 16 rows, each cut to 16 columns, with
		// null rows skipped.
		int rows=(grid==null)?0:Math.min(grid.length,16);
		for(int r=0;r<rows;r++){
			int[] row=grid[r];
			if(row!=null){
				int cols=Math.min(row.length,16);
				for(int c=0;c<cols;c++){
					int v=grid[r][c];
					// The low two bits of x1*x0 choose the update; values 2 and 3 both take the
					// default.
					switch(x1*x0&3){
						case 0: x1-=x0*x2 - Integer.rotateLeft(x1,x0&0x1f);
						break;
						case 1: x1=(x1 | x2) ^ x2 & 0x1aa ^ (seed+x0)*751;
						break;
						default: x2=Integer.rotateRight(x2,x2&0x1f) + (x1-x2);
						break;
					}
					int t=x1 + (x2+x0 ^ (x2+x2)*287);
					x0^=x0-t ^ x0-seed;
					// Three rounds that feed t back into itself through x0, x2 and seed.
					for(int round=0;round<3;round++){
						int u=Integer.highestOneBit(x2) ^ x2;
						int sd=seed;
						int w=t - (u - (x2-sd));
						t=(w & 0xef ^ (w | x0)) - (Integer.bitCount(sd) ^ x2);
					}
					// The cell value v enters here, subtracted inside t-v, after all the state
					// updates for the cell.
					x1=t ^ x2+x0 - (t-v);
				}
			}
		}
		return (long)(Integer.rotateLeft(x1,16)+x2 ^ x0)<<32 ^ x1 & 0xffffffffL;
	}

	/** Mixes two ints into one. */
	public int blendInts(int a,int b){
		int x2=b^a^seed;
		int x3=Integer.reverse(x2) ^ 0x2010ec78;
		int x4=(537980024+x3)*625 ^ x2>>>(x2&0x1f);
		int x5=x4 ^ x4;
		int x6=x3 + (((x3 | x4) ^ x3 & 0x28f) + x5);
		for(int round=1;round>0;round--){
			x2-=seed ^ x6;
			x6^=(x2+x6)*831 ^ (Integer.reverse(x2) ^ x6);
		}
		int x8;
		// The signed product is compared with 19, which picks one of two ways to build x8.
		if((x4+x6)*833<19){
			x8=x6 ^ x2+x2;
			x2+=Integer.rotateRight(x8,a&0x1f) ^ x8>>(x8&0x1f);
		}else{
			x8=x6 ^ x5 - ((x2 | x6) ^ x2 & 0x104);
		}
		int x9=x8 - (x8*x8 - (seed ^ x4));
		// The result combines a 16-bit rotate of x4 with x9 and x2.
		return Integer.rotateLeft(x4,16)-x9 ^ x2;
	}

	/** Mixes two ints into one. */
	public int mixWithHash(int a,int b){
		int x2=b^a^seed;
		int rev=Integer.reverse(x2);
		int x3=537980621;
		int x4=rev ^ 0x2010eecd;
		// Four rounds of XOR-and-rotate driven by a and the low five bits of x4.
		for(int round=4;round>0;round--){
			x3=(x3 ^ a) + ((seed | x4) ^ x4 & 0x2d6);
			int sh=x4&0x1f;
			int rot=Integer.rotateLeft(x2,sh);
			x4^=Integer.rotateRight(x3,sh) ^ rot;
		}
		int x6=x3-a ^ (x3+a)*819;
		int x7=x6-x4;
		int x8=x2+x7;
		int x9=x6 ^ (x7 ^ (x8 ^ x8));
		int x10=Integer.reverse(x8) ^ x9;
		int x11=x9 ^ ((x8+seed)*331 ^ x10);
		// Two rounds, each subtracting a scaled copy of seed+x11.
		for(int round=0;round<2;round++){
			x11-=(seed+x11)*41;
		}
		return Integer.rotateLeft(x11,10)-x4 ^ x4-x4 - (x4 ^ x11);
	}

	/**
	 * Mixes a single int with seed through byte reversal, rotations and two multiply rounds,
	 * returning one int.
	 */
	public int mixOne(int x){
		int x1=x^seed;
		int x2=0x2010eec9 ^ Integer.reverseBytes(x1);
		int rot=Integer.rotateLeft(x2,x1&0x1f);
		int x3=rot + (rot*x1 ^ (Integer.highestOneBit(seed) ^ rot));
		int x4=x2 - (Integer.bitCount(seed) ^ x1 ^ Integer.rotateRight(x2,seed&0x1f));
		for(int round=0;round<2;round++){
			x1=(x4+x1)*69 - (x1 ^ x4);
		}
		int x5=x4 - (x1>>>(x4&0x1f));
		return x1 + ((x5 ^ x5)+x1) ^ Integer.rotateLeft(x3,6) ^ x5;
	}

	/** Hashes up to 16x16 cells, walking each row from its end. */
	public long hashGridReverse(int[][] grid){
		// Up to 16 rows are read, with null rows skipped and each row cut to its first 16 columns.
		int x0=seed;
		int bits=Integer.bitCount(x0);
		int x1=537980386;
		int x2=bits ^ 0x2010ede2;
		int rows=(grid==null)?0:Math.min(grid.length,16);
		for(int r=0;r<rows;r++){
			int[] row=grid[r];
			if(row!=null){
				int cols=Math.min(row.length,16);
				for(int c=0;c<cols;c++){
					// Reads the row's first cols entries from right to left. For a 20-element row,
					// indices 15 down to 0 are visited and 16..19 are ignored.
					int v=grid[r][cols-1-c];
					// The selector is masked to 0..3. Value 3 takes the default branch, which
					// mixes v into x2.
					switch(((x1 | x1) ^ x1 & 0x2aa)&3){
						case 0: x1-=x2 ^ v;
						break;
						case 1: x0^=(x2 | x2) ^ x2 & 0x334;
						break;
						case 2: x1-=x0+v;
						break;
						default: x2+=((x2 | v) ^ x2 & 0x2ec) - (x1>>>(x0&0x1f));
						break;
					}
					int t=x2 ^ x1*x1 ^ (seed+x1)*337;
					x0+=t*x1 - Integer.rotateRight(x1,x0&0x1f);
					x1^=seed+x1 - (v+x0)*761;
					x2=t ^ t-x1;
				}
			}
		}
		return (long)(Integer.rotateLeft(x1,30)-x2 ^ x0)<<32 ^ x1 & 0xffffffffL;
	}

	/** Running XOR of per-element 64-bit mixes. */
	public long[] xorChainLongs(int[] data){
		int x0=seed;
		int rev=Integer.reverseBytes(x0);
		int x1=537980126;
		int x2=rev ^ 0x2010ecde;
		int n=(data==null)?0:Math.min(data.length,32);
		long[] out=new long[n];
		// acc starts at zero and takes each element's 64-bit mix by XOR. out[i] is the XOR of
		// mixes 0 through i, so out[i] ^ out[i-1] gives back element i's own mix.
		long acc=0L;
		for(int idx=0;idx<n;idx++){
			int v=data[idx];
			x1=(x1 ^ x0-x1) + seed - Integer.rotateLeft(x2,x0&0x1f);
			x2=x0+v + x1*x1 + ((x0>>>(seed&0x1f)) + (Integer.reverseBytes(v) ^ x1));
			for(int round=2;round>0;round--){
				// The signed comparison seed+x2 < x2 depends on seed's sign and on wraparound. It
				// picks one of two x1 updates for each of the two rounds.
				if(seed+x2<x2){
					x1^=x1-x2;
				}else{
					x1-=((x0 | x1) ^ x0 & 0x133) - (x1 ^ x0);
				}
			}
			acc^=(long)(Integer.rotateLeft(x1,13) ^ x0 ^ x2)<<32 ^ x1 & 0xffffffffL;
			out[idx]=acc;
		}
		return out;
	}

	/**
	 * Mixes a single int with seed through rotations and four subtraction rounds, returning one
	 * int.
	 */
	public int mixRotated(int x){
		int x1=seed^x;
		int x2=0x2010ecb4 ^ Integer.bitCount(x1);
		int x3=Integer.rotateRight(x1,seed&0x1f) - Integer.rotateLeft(x2,x&0x1f);
		int x4=Integer.rotateRight(x3,seed&0x1f) + (x2-x3);
		int rounds=4;
		// Four passes, each subtracting twice x4 from x3 and XORing seed with x4 out of x1.
		do{
			x3-=x4+x4;
			x1-=seed ^ x4;
		}while(--rounds>0);
		return x1 ^ Integer.rotateLeft(x3,8)-x4;
	}

	/** Encodes the reversed text into printable characters from 32 to 95. */
	public String encodeReversed(String s){
		int x0=seed;
		int rev=Integer.reverse(x0);
		int x1=537980243;
		int x2=rev ^ 0x2010ed53;
		if(s==null) s="";
		int len=Math.min(s.length(),64);
		StringBuilder buf=new StringBuilder();
		for(int idx=0;idx<len;idx++){
			// The first 64 characters are read from last to first, one output character for each.
			char c=s.charAt(len-1-idx);
			int t3=x1 + ((seed | x0) ^ x0 & 0x148);
			int t4=x2 - (x0+x2)*541 + Integer.rotateRight(t3,t3&0x1f);
			int sd=seed;
			int rot;
			if((x0+sd)*783>=t4){
				t4^=(t3 | t3) ^ t3 & 0x354 ^ (t4+c)*27;
				rot=Integer.rotateRight(x0,x0&0x1f);
			}else{
				rot=Integer.rotateRight(x0,sd&0x1f) - (t4>>(t4&0x1f));
			}
			x1=t3 ^ rot;
			x2=t4 + ((t4 ^ t4) - ((t4 | t4) ^ t4 & 0xf7));
			x0-=x0+c ^ seed*x1;
			// Four rounds that shift the character into x0 and fold the round index into x2.
			for(int round=0;round<4;round++){
				x0^=x2>>>(c&0x1f) ^ x0<<(x1&0x1f);
				x2-=(x2 | round) ^ x2 & 0xc2;
			}
			// The six-bit mask plus 32 limits every output character to the range 32..95.
			buf.append((char)(((Integer.rotateLeft(x1,4)+x2 ^ x0)&0x3f)+32));
		}
		return buf.toString();
	}

	/** Mixed values ordered by selection sort, descending when asked. */
	public int[] sortMixedValues(int[] data,boolean descending){
		int x0=seed;
		int rev=Integer.reverse(x0);
		int x1=537980925;
		int x2=rev ^ 0x2010effd;
		int n=(data==null)?0:Math.min(data.length,32);
		int[] out=new int[n];
		for(int idx=0;idx<n;idx++){
			int value=data[idx];
			// Mixes the input value in at the end of t6, which then seeds x0 for this element.
			int t6=x0 - ((Integer.bitCount(seed) ^ x0) + (x2>>(seed&0x1f))) ^ value;
			x0=t6 ^ Integer.rotateRight(x1,t6&0x1f);
			int t7=x1 - (Integer.highestOneBit(x0) ^ x2);
			int rounds=4;
			// Four passes. The comparison with rounds (4, 3, 2, 1) decides whether t7 is rotated
			// or rebuilt from seed and x2.
			do{
				int rot;
				if((Integer.lowestOneBit(x0) ^ t7)<=rounds){
					rot=Integer.rotateLeft(t7,x2&0x1f);
				}else{
					t7=seed | x2;
					rot=x2&0xa9;
				}
				t7^=rot;
			}while(--rounds>0);
			x2=(seed+t7)*689 + (Integer.lowestOneBit(t7) ^ t7);
			x1=t7+x2 + (t7 ^ t7);
			out[idx]=Integer.rotateLeft(x1,21) ^ x0 ^ x2;
		}
		// Selection sort over the mixed values, not the inputs. Each pass finds the smallest (or
		// largest) entry in out[p..n-1] and swaps it into p. The strict comparison keeps the first
		// of equal candidates.
		for(int p=0;p<n;p++){
			int pick=p;
			for(int q=p+1;q<n;q++){
				if(descending ? out[q]>out[pick] : out[q]<out[pick]){
					pick=q;
				}
			}
			int tmp=out[p];
			out[p]=out[pick];
			out[pick]=tmp;
		}
		return out;
	}

	/** Encodes the text into printable characters from 32 to 95. */
	public String encodeForward(String s){
		int x0=seed;
		int bits=Integer.bitCount(x0);
		int x1=537980899;
		int x2=bits ^ 0x2010efe3;
		if(s==null) s="";
		int len=Math.min(s.length(),64);
		StringBuilder buf=new StringBuilder();
		for(int idx=0;idx<len;idx++){
			char c=s.charAt(idx);
			Integer.rotateRight(x0,x0&0x1f);
			// Four rounds that fold x2 into x1 repeatedly.
			for(int round=0;round<4;round++){
				x1+=x2 ^ x1;
			}
			int t=x0 - (x1+x0);
			x2=((x1 | x1) ^ x1 & 0x378) - (x2 & 0x23f ^ (x2 | x2));
			// Three rounds (left = 2, 1, 0), each scaling t by x1 and adding it back into x1.
			for(int left=2;left>=0;left--){
				t+=t*x1;
				x1+=t-left;
			}
			// The character enters through its bit-reversed value, after the other state updates.
			x0=t ^ (Integer.reverse(c) ^ t ^ t+x1);
			buf.append((char)(((Integer.rotateLeft(x1,13) ^ x0 ^ x2)&0x3f)+32));
		}
		return buf.toString();
	}

	/** Counts trimmed strings tagged with a hex suffix from the mixing state. */
	public Map<String,Integer> countTagged(String[] arr){
		int x0=seed;
		Integer.bitCount(x0);
		// Only the first 32 strings are read. A null array gives an empty map.
		int n=(arr==null)?0:Math.min(arr.length,32);
		Map<String,Integer> m=new LinkedHashMap<>();
		int x1=537980043;
		for(int idx=0;idx<n;idx++){
			String s=arr[idx];
			if(s!=null){
				s.hashCode();
			}
			int t3=Integer.reverse(x1) ^ x1;
			x0+=t3>>(seed&0x1f);
			int t4=t3 - x0*x0;
			x1=(Integer.lowestOneBit(t4) ^ x1) - (x1+x0);
			int count=1;
			for(int pass=1;pass>0;pass--){
				t4=x0 - (t4 ^ ((x0 | x0) ^ x0 & 0x5e)) + (x1-x1);
			}
			int rounds=4;
			do{
				t4=t4 - (t4+t4) ^ ((x0 | rounds) ^ x0 & 0x1f1);
			}while(--rounds>0);
			// The key is the trimmed string, with null treated as "", plus the lower-case hex form
			// of a value from 0 to 31, with no padding. A tag of 26 turns "x" into "x1a". The same
			// string at different positions can get different tags.
			String key=((s==null)?"":s.trim())+Integer.toHexString((x0 ^ Integer.rotateLeft(x1,5)-t4)&0x1f);
			// On a repeated key the count increments. LinkedHashMap keeps keys in first-insertion
			// order, and re-putting an existing key does not move it.
			Integer prev=m.get(key);
			if(prev!=null){
				count=1+prev.intValue();
			}
			m.put(key,count);
		}
		return m;
	}

	/**
	 * Mixes a single int with seed. A branch on one mix value rewrites either x5 and x2 or x3, and
	 * the result is then folded through a 14-bit rotate.
	 */
	public int mixBranch(int x){
		int x1=seed^x;
		int bits=Integer.bitCount(x1);
		int x2=537980204;
		int x3=bits ^ 0x2010ed2c;
		int x4=x3-x3;
		int sd=seed;
		int x5=x1 ^ (x1 ^ sd)+x4;
		// Only one value of x5 satisfies this equality; otherwise x3 takes the else update.
		if((0x2010ed2c ^ x5)==28){
			x5-=x3+sd - (x5+sd);
			x2=x4;
		}else{
			x3-=(x3>>>(sd&0x1f)) + (537980204+x)*843;
		}
		int x6=x2 + ((Integer.reverseBytes(sd) ^ x2) - (Integer.highestOneBit(x5) ^ x2))
				^ Integer.rotateRight(x5,seed&0x1f) + (x3<<(x&0x1f));
		for(int pass=1;pass>0;pass--){
			x3-=(x5+x3)*895;
			x6-=x5-seed;
		}
		return Integer.rotateLeft(x6 ^ x5<<(x6&0x1f),14) ^ x5 ^ x3;
	}

	/** Hashes up to 16x16 cells, walking each row from its end. */
	public long hashMatrixReverse(int[][] grid){
		int x0=seed;
		int bits=Integer.bitCount(x0);
		int x1=537979964;
		int x2=bits ^ 0x2010ec3c;
		// Up to 16 rows; null rows leave the state unchanged.
		int rows=(grid==null)?0:Math.min(grid.length,16);
		for(int r=0;r<rows;r++){
			int[] row=grid[r];
			if(row!=null){
				int cols=Math.min(row.length,16);
				for(int c=0;c<cols;c++){
					// Each row is walked from column cols-1 back to 0 within its first 16 entries.
					int v=grid[r][cols-1-c];
					// Three rounds. Once the else branch sets x2 to zero, later rounds test x0
					// against x1 alone.
					for(int round=0;round<3;round++){
						if(x0-x2>x1){
							x2-=(x1 | x0) ^ x1 & 0x1d6 ^ x0+x2;
						}else{
							x2-=x2;
						}
					}
					int sd=seed;
					int t=x2 - ((x0 & 0x353 ^ (x0 | sd)) + (x2-x1));
					x0=(x1 | v) ^ x1 & 0x312;
					x2=t - (t ^ x1);
					int prod=x0*x1;
					// The signed product x0*x1 is compared with the cell value to choose between
					// two ways of rebuilding x1 and x2.
					if(prod<v){
						x1=Integer.reverseBytes(sd) ^ x2;
						x2-=((x1 | x1) ^ x1 & 0x249) + Integer.rotateRight(x2,v&0x1f);
					}else{
						x1^=x0*x2 + prod;
					}
				}
			}
		}
		return (long)(Integer.rotateLeft(x1,30)+x2 ^ x0)<<32 ^ x1 & 0xffffffffL;
	}

	/** Counts trimmed strings tagged with a hex suffix from the mixing state. */
	public Map<String,Integer> countHashed(String[] arr){
		int x0=seed;
		int rev=Integer.reverse(x0);
		int x1=537980885;
		int x2=rev ^ 0x2010efd5;
		int n=(arr==null)?0:Math.min(arr.length,32);
		Map<String,Integer> m=new LinkedHashMap<>();
		for(int idx=0;idx<n;idx++){
			String s=arr[idx];
			// A null string contributes hash 0 and the key prefix "". Otherwise its hashCode feeds
			// the state.
			int h=(s==null)?0:s.hashCode();
			for(int round=0;round<4;round++){
				if(x2>>(x2&0x1f)==x0){
					x2*=x0;
				}else{
					x2=x0<<(seed&0x1f);
				}
			}
			int t5=x0 ^ (Integer.lowestOneBit(x2) ^ x2);
			// x2-t5 < x2 holds when subtracting t5 does not wrap, so the sign of t5 largely picks
			// the branch.
			if(x2-t5<x2){
				t5^=(seed | t5) ^ t5 & 0x39a;
				x2=Integer.reverseBytes(x1) ^ t5;
			}else{
				x2+=(x2+h)*143 + (x1<<(h&0x1f));
			}
			int t6=x1 + ((x2 ^ x2) - Integer.rotateRight(x1,t5&0x1f));
			int t7=x2-t5 ^ t6*x2 ^ t6;
			x1=t7-h ^ (Integer.lowestOneBit(x2) ^ x2) ^ t7;
			x0=x1-x1;
			// The key is the trimmed string plus a one- or two-digit hex tag from 0 to 31. Counts
			// grow only when both parts match an earlier key.
			String key=((s==null)?"":s.trim())+Integer.toHexString((Integer.rotateLeft(x1,14) ^ x0 ^ x2)&0x1f);
			Integer prev=m.get(key);
			int count=1;
			if(prev!=null){
				count=1+prev.intValue();
			}
			m.put(key,count);
		}
		return m;
	}

	/** Groups mixed values into eleven buckets. */
	public Map<Integer,List<Integer>> bucketByMod11(int[] arr){
		int x0=seed;
		int x1=Integer.bitCount(x0) ^ 0x2010ee75;
		int n=(arr==null)?0:Math.min(arr.length,32);
		Map<Integer,List<Integer>> buckets=new LinkedHashMap<>();
		for(int idx=0;idx<n;idx++){
			int v=arr[idx];
			int t5;
			// The low two bits of the reversed value XOR x1 choose the case; values 2 and 3 share
			// the default.
			switch((Integer.reverse(v) ^ x1)&3){
				case 0: t5=x1 + ((x0 ^ 0x2010ee75) - (Integer.reverse(v) ^ x0));
				break;
				case 1: t5=x1 + (seed+x0)*249;
				break;
				default: t5=x1 ^ 537980533*v;
				break;
			}
			int sq=t5*t5;
			int t8=x0 - (t5*v - sq);
			x0=t8 ^ sq - (t8+v)*371;
			x1=t5 ^ (Integer.rotateRight(537980533,x0&0x1f) ^ t5*537980533);
			// Clearing the sign bit keeps the bucket in 0..10. A list is created only for buckets
			// that receive a value, so the map can hold fewer than eleven keys.
			int bucket=((Integer.rotateLeft(537980533,15)+x1 ^ x0)&0x7fffffff)%11;
			List<Integer> lst=buckets.get(bucket);
			if(lst==null){ lst=new ArrayList<>(); buckets.put(bucket,lst); }
			// The stored entry is v XOR the updated x1, not the original value. Within a bucket,
			// entries keep input order.
			lst.add(Integer.valueOf(v ^ x1));
		}
		return buckets;
	}

	/** Hashes the text together with an int. */
	public int hashString(String s,int x){
		int x1=x^seed;
		int bits=Integer.bitCount(x1);
		int x2=537980746;
		int x3=bits ^ 0x2010ef4a;
		// Null is treated as empty, and the result is then built only from x, seed and the
		// starting constants.
		if(s==null) s="";
		int len=Math.min(s.length(),64);
		for(int idx=0;idx<len;idx++){
			// Each character is XORed with x3 and subtracted from x2 together with a
			// seed-dependent term.
			x2-=(s.charAt(idx) ^ x3) + (seed+x1)*281;
			int t=x3 - Integer.rotateLeft(x3,x1&0x1f);
			Integer.reverse(t);
			for(int round=0;round<2;round++){
				x1=t ^ t;
			}
			x1^=(t>>(x2&0x1f)) + ((seed | x1) ^ x1 & 0x146);
			x3=t - ((t<<(t&0x1f)) - (t+x2)) + (Integer.lowestOneBit(x1) ^ x2);
		}
		return Integer.rotateLeft(x2,9)-x3 ^ x1;
	}

	/** Mixes the pair and folds in the gcd of the derived magnitudes. */
	public long gcdMixLongAlt(int a,int b){
		int x2=a^b^seed;
		int x3=Integer.reverseBytes(x2) ^ 0x2010efc3;
		int x4=0x2010efc3 ^ (seed+537980867 ^ (Integer.reverseBytes(x3) ^ x2));
		int x5=x2 + (Integer.lowestOneBit(x4) ^ x4);
		int x6=x5 - (x5-x4);
		int x7;
		if(((x4 | x4) ^ x4 & 0xa9)==x4){
			int sd=seed;
			x3+=x4 & 0xfc ^ (x4 | sd) ^ (x6+x3)*11;
			x7=(x6 | sd) ^ x6 & 0x1c4;
		}else{
			x7=x4 - ((x4 | x6) ^ x4 & 0x153 ^ (Integer.reverse(x3) ^ x3));
		}
		// Same Euclid scheme as gcdMixLong: both magnitudes are computed in long and lifted by a
		// low state byte plus one, so neither starts at zero.
		long p=Math.abs((long)a)+(x6&0xff)+1L;
		long q=Math.abs((long)b)+(x7&0xff)+1L;
		// Swaps and takes remainders until the divisor reaches zero. prev then holds the gcd,
		// which is returned XORed with a mixed int.
		while(true){
			long prev=p;
			p=q;
			if(p==0L){
				return prev ^ (x6 ^ Integer.rotateLeft(x7,14)+x3);
			}
			q=prev%p;
		}
	}

	/** Scales each double by a factor derived from its bits. */
	public double[] shiftScaleDoubles(double[] arr){
		int x0=seed;
		Integer.bitCount(x0);
		int n=(arr==null)?0:Math.min(arr.length,32);
		double[] out=new double[n];
		int x2=537980412;
		for(int idx=0;idx<n;idx++){
			// Uses the low 32 bits of the double's bit pattern, whose low five bits then set the
			// shift for this element.
			int g=(int)Double.doubleToLongBits(arr[idx]);
			int sh=g&0x1f;
			int t5=x0<<sh;
			int t6=(seed ^ t5) + (Integer.highestOneBit(t5) ^ x2);
			x0=t5 + (t5+x2)*623;
			x2-=Integer.rotateRight(x2,seed&0x1f);
			int t7=t6 + ((t6+t5)*133 ^ t6*t6) - (x0<<sh);
			for(int pass=1;pass>0;pass--){
				x0=((x0 | t7) ^ t7 & 0x33d) - ((x2 | g) ^ x2 & 0x329);
				t7+=x0;
			}
			// The multiplier is 1..128 and the divisor |t7|+1 is at least 1. As in scaleDoubles,
			// zero and NaN inputs keep their value class.
			out[idx]=arr[idx]*(((Integer.rotateLeft(x2,24)-t7 ^ x0)&0x7f)+1.0)/(Math.abs((double)t7)+1.0);
		}
		return out;
	}

	/** Mixes a single int after passing it through the helper mixer. */
	public int mixWithHelper(int n){
		// A new helper is made on each call, and its mixInt result is the only use of n.
		HashMixer11 helper=new HashMixer11();
		int mixed=helper.mixInt(n);
		int x2=seed ^ mixed;
		int rev=Integer.reverse(x2);
		int x3=(rev ^ 0x2010ec9a) + rev;
		for(int round=0;round<4;round++){
			x3^=seed+x3;
			x2^=(0x2010ec9a | x2) ^ 0x88;
		}
		// The helper's result enters both through x2 and through the shift count and subtraction
		// in the right-hand term.
		return x2 - Integer.rotateLeft(x2,seed&0x1f)
				^ Integer.rotateLeft(537980058,2) + (x3 ^ x3-mixed + (537980058>>(mixed&0x1f)));
	}

	/**
	 * Mixes a single int with seed. Three passes shift a running sum left by seed's low five bits,
	 * then rotate and XOR the parts.
	 */
	public int mixGuard(int x){
		int x1=seed^x;
		int x2=Integer.bitCount(x1) ^ 0x2010edbe;
		int x3=537980350 + (seed+x1)*289;
		int x4=x2 + (x1-x1 - Integer.rotateLeft(x3,x2&0x1f));
		int rounds=3;
		// Three passes (rounds 3, 2, 1). x4 is rebuilt each time from x3, seed and the previous
		// x4.
		do{
			int t=x4 + (x3+x);
			int sd=seed;
			x4=x3+sd - (t<<(sd&0x1f));
		}while(--rounds>0);
		int x6=x4 + (x4-x1 ^ Integer.rotateLeft(x3,x4&0x1f));
		return Integer.rotateLeft(x3+x6 ^ Integer.rotateRight(x1,x3&0x1f) ^ x3,8)-x6 ^ x1;
	}

	/** Mixed values ordered by insertion sort, descending when asked. */
	public int[] insertionSort(int[] data,boolean descending){
		int x0=seed;
		int bits=Integer.bitCount(x0);
		int x1=537980434;
		int x2=bits ^ 0x2010ee12;
		int n=(data==null)?0:Math.min(data.length,32);
		int[] out=new int[n];
		for(int idx=0;idx<n;idx++){
			int v=data[idx];
			x0-=(seed | x0) ^ x0 & 0x276;
			for(int round=3;round>0;round--){
				// Compares the signed square of x1 with 8. Squares can wrap negative, so either
				// branch can run.
				if(x1*x1<8){
					x1-=Integer.rotateLeft(x1,x2&0x1f) ^ seed*x2;
				}else{
					x1+=x2;
				}
			}
			if(((seed | x0) ^ x0 & 0x12f)>=x1){
				x0^=x2;
				x2+=v*x0 ^ x1<<(x2&0x1f);
			}else{
				x1=x2-x1 + (x0+x2);
			}
			x1^=x1 ^ x1;
			x2-=x1-x0 ^ (x2 ^ x1);
			out[idx]=Integer.rotateLeft(x1,10)+x2 ^ x0;
		}
		// Insertion sort of the mixed values. Each entry shifts larger (or, when descending,
		// smaller) ones one place right, and the strict comparisons keep equal values in their
		// original order.
		for(int p=1; p<n; p++){
			int tmp=out[p];
			int q=p-1;
			while(q>=0 && (descending ? out[q] < tmp : out[q] > tmp)){ out[q+1]=out[q]; q--; }
			out[q+1]=tmp;
		}
		return out;
	}

	/** Produces up to 64 mixed longs. */
	public List<Long> generateLongs(int nRaw){
		// nRaw both sets the count and seeds the state, so asking for 3 values is not simply the
		// first 3 of a request for 10.
		int x1=seed^nRaw;
		int bits=Integer.bitCount(x1);
		int x2=537980788;
		int x3=bits ^ 0x2010ef74;
		List<Long> out=new ArrayList<>();
		// The count is clamped to 0..64. nRaw = -5 gives an empty list, and nRaw = 100 gives 64
		// values.
		int n=Math.min(64,Math.max(0,nRaw));
		for(int idx=0;idx<n;idx++){
			int t5=x2 - (seed+x3);
			for(int round=0;round<4;round++){
				t5^=x1*x3 ^ (t5+t5)*127;
				x1=(seed+x3)*615;
			}
			int t6=t5 ^ Integer.rotateLeft(x3,seed&0x1f);
			x2=t6 - (x3-x1 + (t6-seed));
			int rounds=2;
			do{
				int t8=x3 ^ x1;
				if(t8==rounds){
					x2^=t8 ^ (Integer.highestOneBit(x1) ^ x3);
				}else{
					x3=x1-x3;
				}
			}while(--rounds>0);
			// Mixing in idx makes each position's value depend on its index as well as on the
			// carried state.
			x3=(x1+idx)*949 - (Integer.reverse(seed) ^ x1);
			out.add(Long.valueOf((long)(Integer.rotateLeft(x2,9)-x3 ^ x1)<<32 ^ x2 & 0xffffffffL));
		}
		return out;
	}

	/** Groups mixed values into three buckets. */
	public Map<Integer,List<Integer>> bucketByModulo(int[] arr){
		int x0=seed;
		int rev=Integer.reverseBytes(x0);
		int x1=537980487;
		int x2=rev ^ 0x2010ee47;
		int n=(arr==null)?0:Math.min(arr.length,32);
		Map<Integer,List<Integer>> buckets=new LinkedHashMap<>();
		for(int idx=0;idx<n;idx++){
			int v=arr[idx];
			// Three values taken from the current state are folded into x1 in order k = 0, 1, 2.
			int[] vals = { x1-x2, x2+x1, x0>>(x0&0x1f) };
			for(int k=0;k<3;k++){
				x1^=x0-x1 - (vals[k] ^ x1);
			}
			x2-=x1*x2;
			int t5=x1-seed;
			for(int pass=1;pass>0;pass--){
				int t8=x1>>>(x1&0x1f);
				t5=t8 ^ (t8 ^ x1 ^ Integer.rotateLeft(x1,t8&0x1f));
			}
			x0=t5 - Integer.rotateLeft(x2,x2&0x1f) - (Integer.reverseBytes(v) ^ x1);
			// Clearing the sign bit keeps the bucket in 0..2. Buckets appear in the map in the
			// order they are first used.
			int bucket=((Integer.rotateLeft(x1,15)-x2 ^ x0)&0x7fffffff)%3;
			List<Integer> lst=buckets.get(bucket);
			if(lst==null){ lst=new ArrayList<>(); buckets.put(bucket,lst); }
			// Stores v XOR the updated x2 rather than v itself.
			lst.add(Integer.valueOf(v ^ x2));
		}
		return buckets;
	}

	/** Counts trimmed strings tagged with a hex suffix from the mixing state. */
	public Map<String,Integer> countSuffixed(String[] arr){
		int x0=seed;
		int rev=Integer.reverseBytes(x0);
		int x1=537980521;
		int x2=rev ^ 0x2010ee69;
		int n=(arr==null)?0:Math.min(arr.length,32);
		Map<String,Integer> m=new LinkedHashMap<>();
		for(int idx=0;idx<n;idx++){
			String s=arr[idx];
			// A null entry uses hash 0 and the key prefix "". Otherwise its hashCode drives the
			// four rounds below.
			int h=(s==null)?0:s.hashCode();
			int t5=x1 - (Integer.rotateRight(x2,seed&0x1f) - ((x0 | x1) ^ x0 & 0x2cc));
			// Four rounds (left = 3 down to 0). The last one subtracts t5*0, so it adds only the
			// shifted t5 to x0.
			for(int left=3;left>=0;left--){
				t5-=t5*h;
				x0+=(t5>>(x2&0x1f)) - t5*left;
			}
			int t7=x2<<(seed&0x1f);
			int t8=t7 + ((x0<<(h&0x1f)) - (t7>>(t7&0x1f)));
			x0^=x0 ^ t8;
			for(int k=0;k<3;k++){
				x0=t8*t8 ^ x2*k;
			}
			x1=t8 ^ (Integer.lowestOneBit(x2) ^ x0);
			// The key is the trimmed string plus a hex tag from 0 to 31. Repeats increment the
			// stored count, and insertion order follows first appearance.
			String key=((s==null)?"":s.trim())+Integer.toHexString((Integer.rotateLeft(x1,23)-x2 ^ x0)&0x1f);
			Integer prev=m.get(key);
			int count=1;
			if(prev!=null){
				count=1+prev.intValue();
			}
			m.put(key,count);
		}
		return m;
	}

	/** Scales each double by a factor derived from its bits. */
	public double[] weighDoubles(double[] arr){
		int x0=seed;
		int rev=Integer.reverseBytes(x0);
		int x1=537980703;
		int x2=rev ^ 0x2010ef1f;
		int n=(arr==null)?0:Math.min(arr.length,32);
		double[] out=new double[n];
		for(int idx=0;idx<n;idx++){
			int g=(int)Double.doubleToLongBits(arr[idx]);
			// The masked x1 is compared with 14 to choose whether x0 or x2 is perturbed before the
			// element's bits enter.
			if(((x1 | x1) ^ x1 & 0x2d2)<=14){
				x0-=(x1+x1)*505;
			}else{
				x2^=x1*x0;
			}
			int t5=x2 + (g+x1);
			x1^=(x0 | x1) ^ x0 & 0x132;
			x2=t5 - (x0+x0)*295;
			// The multiplier is between 1 and 128 and the divisor |x2|+1 is at least 1, so each
			// output is the input scaled by a bounded positive factor.
			out[idx]=arr[idx]*(((Integer.rotateLeft(x1,3)+x2 ^ x0)&0x7f)+1.0)/(Math.abs((double)x2)+1.0);
		}
		return out;
	}

	/** Groups mixed values into five buckets, sorted by bucket. */
	public Map<Integer,List<Integer>> bucketSorted(int[] arr){
		int x0=seed;
		int bits=Integer.bitCount(x0);
		int x1=537980137;
		int x2=bits ^ 0x2010ece9;
		int n=(arr==null)?0:Math.min(arr.length,32);
		// TreeMap keeps bucket keys in ascending order 0..4, no matter which bucket fills first.
		Map<Integer,List<Integer>> tree=new TreeMap<>();
		for(int idx=0;idx<n;idx++){
			// Elements are read from the last of the first 32 back to the first, so each bucket's
			// list holds values in reversed input order.
			int v=arr[n-1-idx];
			int t5=(x2 ^ (Integer.lowestOneBit(x0) ^ x2)) - v;
			int sh=x0&0x1f;
			int t7=t5 ^ x1>>>sh;
			Integer.rotateRight(x0,sh);
			for(int round=0;round<2;round++){
				int sd=seed;
				x0+=(x1>>>(sd&0x1f)) + (x0-sd);
			}
			x2=t7 - seed*t7;
			// Runs once, with left = 0. A zero rotation leaves x2 unchanged, so the else branch is
			// the one taken.
			for(int left=0;left>=0;left--){
				if(Integer.rotateRight(x2,left&0x1f)!=x2){
					x2-=x1-x2 - (x2>>>(x1&0x1f));
				}else{
					x1-=((x0 | x1) ^ x0 & 0x275) + (x2 ^ x0);
				}
			}
			// Clearing the sign bit keeps the bucket in 0..4. Each stored entry is v XOR the
			// updated x2.
			int bucket=((Integer.rotateLeft(x1,1)+x2 ^ x0)&0x7fffffff)%5;
			List<Integer> lst=tree.get(bucket);
			if(lst==null){ lst=new ArrayList<>(); tree.put(bucket, lst); }
			lst.add(Integer.valueOf(v ^ x2));
		}
		return tree;
	}

	/** Folds the longs into a 64-bit hash. */
	public long foldLongs(long[] values){
		int x0=seed;
		int bits=Integer.bitCount(x0);
		int x1=537980473;
		int x2=bits ^ 0x2010ee39;
		int n=(values==null)?0:Math.min(values.length,32);
		for(int idx=0;idx<n;idx++){
			long v=values[idx];
			int g=(int)(v ^ v>>>32);
			int t5=x1 + Integer.rotateLeft(x2,x0&0x1f);
			// Compares the signed square of t5 with x2. Otherwise x2 absorbs the folded element g.
			if(t5*t5==x2){
				x0=x0 + (t5-x0) ^ (x2+t5)*281;
			}else{
				x2^=x2-g - ((x0 | x2) ^ x0 & 0x307);
			}
			int t6=x2 + (Integer.rotateLeft(t5,t5&0x1f) + (t5 ^ x2));
			x0+=(t5+t6)*297;
			int sd=seed;
			x2=t6 - (Integer.reverse(sd) ^ x0 ^ t6+sd);
			x1=t5 ^ x2+x2;
		}
		// Packs a mixed high word over x1 in the low half.
		return (long)(Integer.rotateLeft(x1,12)-x2 ^ x0)<<32 ^ x1 & 0xffffffffL;
	}

	/** Encodes the reversed text into printable characters from 32 to 95. */
	public String obscureText(String s){
		int x0=seed;
		int x1=Integer.reverseBytes(x0) ^ 0x2010ed8f;
		if(s==null) s="";
		int len=Math.min(s.length(),64);
		StringBuilder buf=new StringBuilder();
		for(int idx=0;idx<len;idx++){
			// Walks the first 64 characters from last to first and emits one character per input
			// character.
			char ch=s.charAt(len-1-idx);
			int sh=x0&0x1f;
			Integer.rotateRight(x0,ch&0x1f);
			for(int k=0;k<2;k++){
				x1+=(x0>>sh) + ((x0 | 0x2010ed8f) ^ x0 & 0x5a);
			}
			int sd=seed;
			int t=x1 + (0 - (0x2010ed8f ^ sd));
			x0-=x0*x0;
			// The character joins through its bit-reversed form. t is shifted by seed's low five
			// bits before the XOR.
			x1=t ^ (Integer.reverse(ch) ^ t ^ t<<(sd&0x1f));
			// The six-bit mask plus 32 limits every output character to 32..95.
			buf.append((char)(((Integer.rotateLeft(537980303,2)-x1 ^ x0)&0x3f)+32));
		}
		return buf.toString();
	}

	/** Encodes the reversed text into printable characters from 32 to 95. */
	public String mixText(String s){
		int x0=seed;
		int rev=Integer.reverse(x0);
		int x1=537980593;
		int x2=rev ^ 0x2010eeb1;
		if(s==null) s="";
		int len=Math.min(s.length(),64);
		StringBuilder buf=new StringBuilder();
		for(int idx=0;idx<len;idx++){
			// The first 64 characters are read from last to first.
			char c=s.charAt(len-1-idx);
			int t3=x0 - (x0-x0);
			int sd=seed;
			x2+=(t3>>>(sd&0x1f)) + (t3<<(sd&0x1f));
			for(int left=0;left>=0;left--){
				int t6=x2 ^ (Integer.rotateRight(t3,t3&0x1f) ^ ((t3 | x1) ^ t3 & 0x121));
				x2=t6 + (Integer.reverseBytes(t6) ^ t3 ^ (t6 ^ left));
			}
			int t5=x1 ^ t3<<(x1&0x1f);
			// Two rounds that mix the character c into t3 and then feed t3, rotated by seed's low
			// bits, back into x2.
			for(int round=0;round<2;round++){
				t3-=t5*x2 ^ t5*c;
				x2-=Integer.rotateRight(t3,seed&0x1f);
			}
			x1=Integer.rotateLeft(t5,seed&0x1f) ^ t5*t3;
			x0=t3 + (x2>>(x1&0x1f));
			buf.append((char)(((Integer.rotateLeft(x1,21)+x2 ^ x0)&0x3f)+32));
		}
		return buf.toString();
	}

	/** Running XOR of per-element 64-bit mixes. */
	public long[] cascadeLongs(int[] arr){
		int x0=seed;
		int rev=Integer.reverseBytes(x0);
		int x1=537980932;
		int x2=rev ^ 0x2010f004;
		int n=(arr==null)?0:Math.min(arr.length,32);
		long[] out=new long[n];
		// acc starts at zero and takes each 64-bit mix by XOR, so out[i] ^ out[i-1] gives element
		// i's own mix.
		long acc=0L;
		for(int idx=0;idx<n;idx++){
			int v=arr[idx];
			int t5=x1 ^ ((x1 | x1) ^ x1 & 0x35c);
			x0-=x0*t5 - Integer.rotateLeft(x2,x0&0x1f);
			int sh=t5&0x1f;
			int rot;
			// The rotate equals t5 only for particular bit patterns, such as a zero rotate count
			// or all-equal bits. The branch decides how rot is built.
			if(Integer.rotateLeft(t5,sh)==t5){
				rot=Integer.rotateLeft(x2,sh);
				t5-=(rot<<sh) - (rot>>(seed&0x1f));
			}else{
				rot=x2 + (x2>>>sh);
			}
			x2=x0+t5 + (rot ^ x0);
			// Two rounds (left = 1, 0) that compare x0 shifted by left with 25.
			for(int left=1;left>=0;left--){
				if(x0<<(left&0x1f)==25){
					t5=x0+x0 - (seed ^ x2);
				}else{
					x2+=((x0 | x2) ^ x0 & 0x27e) - (x2<<(t5&0x1f));
				}
			}
			x1=t5 + ((x0+t5)*371 ^ ((t5 | x2) ^ t5 & 0x32c));
			acc^=(long)(Integer.rotateLeft(x1,18)+x2 ^ x0)<<32 ^ x1 & 0xffffffffL;
			out[idx]=acc;
		}
		return out;
	}

	/** Counts trimmed strings tagged with a hex suffix from the mixing state. */
	public Map<String,Integer> countTrimmed(String[] arr){
		int x0=seed;
		int rev=Integer.reverseBytes(x0);
		int x1=537980085;
		int x2=rev ^ 0x2010ecb5;
		// Only the first 32 strings are read. A null array gives an empty map.
		int n=(arr==null)?0:Math.min(arr.length,32);
		Map<String,Integer> m=new LinkedHashMap<>();
		for(int idx=0;idx<n;idx++){
			String s=arr[idx];
			if(s!=null){
				s.hashCode();
			}
			int t4=x0 ^ (x0+x1 ^ x1+x1);
			for(int k=0;k<4;k++){
				// Four rounds. The signed comparison of x1-k with 12 chooses between overwriting
				// x1 and rotating t4.
				if(x1-k<=12){
					x1+=t4-x1;
				}else{
					t4=Integer.rotateLeft(t4,t4&0x1f) + Integer.rotateRight(x1,x2&0x1f);
				}
			}
			x2+=x1+x1 - Integer.rotateLeft(x2,x2&0x1f);
			Integer.rotateRight(x2,seed&0x1f);
			for(int round=0;round<3;round++){
				t4=t4-x2 ^ (Integer.reverse(x2) ^ t4);
			}
			int t5=t4 ^ t4-seed - (x1<<(x1&0x1f));
			x0=t5 ^ ((t5 | x1) ^ t5 & 0x142);
			// The key is the trimmed string plus a hex tag from 0 to 31. An equal key increments
			// its count and keeps its first-seen position.
			String key=((s==null)?"":s.trim())+Integer.toHexString((Integer.rotateLeft(x1,9) ^ x0 ^ x2)&0x1f);
			Integer prev=m.get(key);
			int count=1;
			if(prev!=null){
				count=1+prev.intValue();
			}
			m.put(key,count);
		}
		return m;
	}

	/** Splits the reversed text into pieces wherever the mixing state hits a mark. */
	public String[] chunkByMark(String s){
		int x0=seed;
		int rev=Integer.reverse(x0);
		int x1=537980263;
		int x2=rev ^ 0x2010ed67;
		if(s==null) s="";
		int len=Math.min(s.length(),64);
		List<String> out=new ArrayList<>();
		StringBuilder buf=new StringBuilder();
		for(int idx=0;idx<len;idx++){
			int[] vals=new int[3];
			// The first 64 characters are read from last to first, and the pieces hold them in
			// that reversed order.
			char c=s.charAt(len-1-idx);
			int t3=x1 - (x2 ^ x1 ^ (Integer.highestOneBit(c) ^ x1));
			vals[0]=Integer.rotateLeft(x0,x0&0x1f);
			vals[1]=(t3 | c) ^ t3 & 0x392;
			int sh=t3&0x1f;
			vals[2]=Integer.rotateRight(t3,sh);
			// Three rounds, each adding two rotations of x2. One rotate amount is fixed by t3, and
			// the other comes from vals[k].
			for(int k=0;k<3;k++){
				x2+=Integer.rotateLeft(x2,sh) + Integer.rotateRight(x2,vals[k]&0x1f);
			}
			// Four rounds (left = 3 down to 0). In each, the signed comparison with x0 either
			// replaces x2 or stirs x0.
			for(int left=3;left>=0;left--){
				if((x2+t3)*681>=x0){
					x2=t3*x0;
				}else{
					x0^=(x2+left)*587 + (x2>>(x2&0x1f));
				}
			}
			int t6=t3 - (x2+t3);
			x1=t6 ^ (t6-t6 ^ (t6+x2)*671);
			buf.append(c);
			// Mask 5 tests bits 0 and 2. A piece closes only when both are zero, which happens
			// less often than in tokenize's single-bit test.
			if((5 & (Integer.rotateLeft(x1,5)+x2 ^ x0))==0){ out.add(buf.toString()); buf=new StringBuilder(); }
		}
		// The trailing remainder is kept, so the joined pieces cover every character read.
		if(buf.length()>0) out.add(buf.toString());
		return out.toArray(new String[out.size()]);
	}

	/** Splits the reversed text into pieces wherever the mixing state is even. */
	public List<String> tokenize(String s){
		int x0=seed;
		int rev=Integer.reverse(x0);
		int x1=537980213;
		int x2=rev ^ 0x2010ed35;
		if(s==null) s="";
		int len=Math.min(s.length(),64);
		List<String> out=new ArrayList<>();
		StringBuilder buf=new StringBuilder();

		for(int idx=0;idx<len;idx++){
			// The first 64 characters are read from last to first.
			char c=s.charAt(len-1-idx);
			int t3=(x0 ^ ((x1 | x2) ^ x1 & 0x363)) - (Integer.bitCount(x2) ^ x1);
			int sd=seed;
			x2-=(sd | x2) ^ x2 & 0x247 ^ ((x2 | sd) ^ x2 & 0xd7);
			int t4=t3 + ((x1<<(c&0x1f)) + (x1+t3)*815);
			// The test is zero only when x1 has at most one set bit. That case builds x0 by XOR
			// instead of a subtracted rotate.
			if((Integer.highestOneBit(x1) ^ x1)!=0){
				x0=t4 - Integer.rotateLeft(t4,t4&0x1f);
			}else{
				x0=t4 ^ x2+x2;
			}
			x1^=x2+x1 - (x1+x1);
			buf.append(c);
			// A piece closes after the current character whenever the lowest bit of the mix is
			// zero. Pieces are never empty.
			if(((Integer.rotateLeft(x1,11)+x2 ^ x0)&1)==0){
				out.add(buf.toString()); buf=new StringBuilder();
			}
		}
		if(buf.length()>0) out.add(buf.toString());
		return out;
	}

	/** Maps up to 32 bytes to mixed bytes. */
	public byte[] xorBytes(byte[] bs,int mask){
		// mask only seeds the starting state; it is never applied to the bytes directly.
		int x1=mask^seed;
		int rev=Integer.reverse(x1);
		int x2=537980371;
		int x3=rev ^ 0x2010edd3;
		int n=(bs==null)?0:Math.min(bs.length,32);
		byte[] out=new byte[n];
		for(int idx=0;idx<n;idx++){
			// The byte is sign-extended before the XOR, so (byte)0x80 enters as -128.
			int t6=bs[idx] ^ x2;
			int sh=x2&0x1f;
			int t8=t6 - Integer.rotateLeft(x3,sh);
			for(int round=4;round>0;round--){
				if(Integer.rotateLeft(x1,sh)!=11){
					x1+=x2*x1;
				}else{
					t8=seed*x2 ^ x1*x2;
				}
			}
			x2=Integer.rotateLeft(x2,t8&0x1f);
			x3=Integer.bitCount(x1) ^ x1 ^ x2-seed;
			// The cast keeps the low eight bits of the mix. The output array always has the same
			// length as the bytes read, at most 32.
			out[idx]=(byte)(Integer.rotateLeft(x2,14)+x3 ^ x1);
		}
		return out;
	}

	/** Running XOR of per-element 64-bit mixes. */
	public long[] pairHash(int[] arr){
		int x0=seed;
		int rev=Integer.reverse(x0);
		int x1=537980755;
		int x2=rev ^ 0x2010ef53;
		int n=(arr==null)?0:Math.min(arr.length,32);
		long[] out=new long[n];
		// h starts at zero and takes each element's 64-bit mix by XOR, so each output is the XOR
		// of all mixes up to that index.
		long h=0L;
		for(int idx=0;idx<n;idx++){
			int[] vals=new int[2];
			int v=arr[idx];
			int t5=Integer.highestOneBit(v) ^ x0;
			int sd=seed;
			int t6=x0 ^ t5 - (x0+sd);
			vals[0]=(v+t6)*147;
			vals[1]=(sd+x1)*509;
			// Applies both derived values to x1 in order, first the one built from v and then the
			// one built from seed.
			for(int k=0;k<2;k++){
				x1^=x1-vals[k];
			}
			x1+=t6>>(seed&0x1f);
			x0=t6 + (t6 ^ x2);
			for(int pass=1;pass>0;pass--){
				// The equality test x0+x0 == x1 picks between folding x1 into x2 and adding a
				// scaled x0+x2.
				x2+=x0+x0==x1 ? x2 ^ x1 : (x0+x2)*853;
			}
			h^=(long)(Integer.rotateLeft(x1,13)-x2 ^ x0)<<32 ^ x1 & 0xffffffffL;
			out[idx]=h;
		}
		return out;
	}

	/** Folds the longs in reverse order into a 64-bit hash. */
	public long foldLongsB(long[] arr){
		int x0=seed;
		int bits=Integer.bitCount(x0);
		int x1=537980579;
		int x2=bits ^ 0x2010eea3;
		int n=(arr==null)?0:Math.min(arr.length,32);
		for(int idx=0;idx<n;idx++){
			// Elements are visited from the last of the first 32 back to the first.
			long v=arr[n-1-idx];
			int sd=seed;
			x0-=x1>>(sd&0x1f);
			Integer.rotateRight(x0,sd&0x1f);
			// Only the low five bits of the folded long are used, as a rotate amount. For v =
			// 0x0000000100000002 the fold is 3, so sh = 3.
			int sh=(int)(v ^ v>>>32)&0x1f;
			for(int round=0;round<3;round++){
				x2^=seed+x1 - (Integer.reverse(x2) ^ x2);
			}
			int t5=x1 - (Integer.rotateRight(x0,x1&0x1f) + (x2 ^ x2)) - (x0+x2)*411;
			x2^=Integer.rotateRight(x0,sh);
			x1=t5 ^ (x2+t5)*439 + (seed ^ x0);
		}
		// Packs a mixed high word over x1 in the low 32 bits.
		return (long)(Integer.rotateLeft(x1,26)+x2 ^ x0)<<32 ^ x1 & 0xffffffffL;
	}

	/** Produces one printable character from 32 to 95 per input character. */
	public String encodeText(String s){
		int x0=seed;
		int rev=Integer.reverse(x0);
		int x1=537980913;
		int x2=rev ^ 0x2010eff1;
		if(s==null) s="";
		int len=Math.min(s.length(),64);
		StringBuilder buf=new StringBuilder();
		for(int idx=0;idx<len;idx++){
			s.charAt(len-1-idx);
			x1=(Integer.highestOneBit(x1) ^ x2) + x2;
			x0^=Integer.rotateLeft(x0,x2&0x1f) - (Integer.reverseBytes(x0) ^ x2);
			Integer.reverse(seed);
			for(int round=0;round<3;round++){
				// Three rounds that subtract a seed-rotated x1 and double x0's contribution each
				// time.
				x0-=Integer.rotateLeft(x1,seed&0x1f) - (x0+x0);
			}
			// The six-bit mask plus 32 keeps every output character in 32..95. Output length
			// equals the number of characters read, at most 64.
			buf.append((char)(((Integer.rotateLeft(x1,21)+x2 ^ x0)&0x3f)+32));
		}
		return buf.toString();
	}

	/** Counts trimmed strings tagged with a hex suffix from the mixing state. */
	public Map<String,Integer> countWithHex(String[] arr){
		int x0=seed;
		int rev=Integer.reverseBytes(x0);
		int x1=537980707;
		int x2=rev ^ 0x2010ef23;
		int n=(arr==null)?0:Math.min(arr.length,32);
		Map<String,Integer> m=new LinkedHashMap<>();
		for(int idx=0;idx<n;idx++){
			String s=arr[idx];
			// A null entry uses hash 0 and the prefix "". The low five bits of the hash set the
			// shift amount below.
			int h=(s==null)?0:s.hashCode();
			int sh=h&0x1f;
			int t6=x1<<(x0&0x1f);
			x2=x2 + (x0>>>sh) ^ (h+t6)*39;
			x1=t6 ^ ((x0+x2)*651 ^ t6>>sh);
			Integer.lowestOneBit(x1);
			for(int round=0;round<3;round++){
				x0+=x0-x0 ^ x1+x2;
			}
			// The key is the trimmed string plus a hex tag from 0 to 31. Counts grow only when a
			// later entry produces the same string-and-tag key.
			String key=((s==null)?"":s.trim())+Integer.toHexString((Integer.rotateLeft(x1,10)-x2 ^ x0)&0x1f);
			Integer prev=m.get(key);
			int count=1;
			if(prev!=null){
				count=1+prev.intValue();
			}
			m.put(key,count);
		}
		return m;
	}

	/** Mixed values ordered by insertion sort, descending when asked. */
	public int[] selectSort(int[] arr,boolean descending){
		int rev=Integer.reverseBytes(seed);
		int x1=537979982;
		int x2=rev ^ 0x2010ec4e;
		int n=(arr==null)?0:Math.min(arr.length,32);
		int[] out=new int[n];
		for(int idx=0;idx<n;idx++){
			int v=arr[idx];
			int t6=x1 - (x1 ^ v);
			int t7=x2 ^ ((x2 | x2) ^ x2 & 0x2f4) - (t6+t6)*229;
			int t8=(Integer.reverseBytes(t7) ^ t6) + (Integer.reverseBytes(t7) ^ t6);
			x1=t6 - (t7+v)*17;
			int sd=seed;
			x2=t7 ^ (x1 ^ sd) + (sd ^ t7);
			for(int left=0;left>=0;left--){
				if(((x2 | x2) ^ x2 & 0x346)!=left){
					x1-=(seed | x2) ^ x2 & 0x68;
				}else{
					t8=t8+x2 - Integer.rotateLeft(x2,seed&0x1f);
				}
			}
			int t9;
			// The signed product (t8+v)*901 is compared with v to choose how t9 is built and
			// whether x2 is adjusted.
			if((t8+v)*901>=v){
				t9=t8 - v*t8;
				x2-=t9-seed;
			}else{
				t9=(t8 | v) ^ t8 & 0x33c;
			}
			out[idx]=Integer.rotateLeft(x1,30)+x2 ^ t9;
		}
		// Insertion sort of the mixed values. The strict comparisons keep equal values in their
		// original order, and descending reverses the direction of the shifts.
		for(int p=1; p<n; p++){
			int tmp=out[p];
			int q=p-1;
			while(q>=0 && (descending ? out[q] < tmp : out[q] > tmp)){ out[q+1]=out[q]; q--; }
			out[q+1]=tmp;
		}
		return out;
	}

}
