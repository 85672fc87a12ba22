/*
 * Deterministic mixers turn arrays, maps, strings and single ints into scaled values, running
 * longs, buckets, chunk splits, key counts, rekeyed maps and match indices, all keyed by the
 * public seed field. Each method copies seed into a few local ints, sometimes combined with an
 * argument such as a target value or reps. Methods that take a collection then walk it once,
 * carrying those locals from one element to the next, so results depend on walk order. No method
 * writes seed or any other field, so calls are independent and need no order; results change only
 * when a caller assigns seed. Arrays are cut to their first 32 elements, matrices to 16 by 16 and
 * strings to 64 characters, and null inputs act as empty.
 */
package app.hash13;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash37.Mixer2;

/*
 * Collection of deterministic integer mixing routines driven by a mutable seed.
 * Every routine caps its input (32 elements, 16x16 for matrices, 64 characters for strings).
 */
public final class HashMixer3
{
	/**
	 * Read at the start of every call and again inside most loops; because it is public and
	 * mutable, assigning it changes every later result.
	 */
	public int seed = 124611;
	public final long salt;

	/**
	 * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
	 * from the same seed.
	 */
	public HashMixer3()
	{
		salt = 562456463L;
	}

	//--------------------------------------------------------------
	// 1) Scales each value by a mixed factor
	//--------------------------------------------------------------
	public double[] scaleValues(double[] vals)
	{
		int state = seed;
		int mix = 0x21866a23 ^ Integer.reverse(state);
		// A null array gives an empty result, and only the first 32 values are scaled.
		int len = (vals == null) ? 0 : (vals.length > 32 ? 32 : vals.length);
		double[] out = new double[len];

		for(int i=0; i<len; i++)
		{
			// The cast keeps the low 32 bits of the IEEE 754 bit pattern, so values that differ
			// only in their high bits mix alike here.
			int bits = (int)Double.doubleToLongBits(vals[i]);
			// Subtraction binds tighter than shift and xor, so this is (state >>> (seed & 31)) ^
			// (state - mix).
			int step = state >>> (seed & 0x1f) ^ state - mix;
			int next;
			// & binds tighter than ^, so the test is ((step | bits) ^ (step & 0x2a9)) > mix, a
			// signed comparison.
			if (((step | bits) ^ step & 0x2a9) > mix) {
				next = mix + ((state | state) ^ state & 0x266) ^ (Integer.rotateRight(state, bits & 0x1f) ^ step << (seed & 0x1f));
			} else {
				next = mix - (mix << (state & 0x1f) ^ step + step);
			}
			mix = next & 0x340 ^ (seed | next);
			state ^= step >> (step & 0x1f);
			// The numerator factor is a 7-bit value plus one, 1 to 128, and the divisor |mix| + 1
			// is at least 1; with mix = 0 and a masked value of 127 the input is multiplied by
			// 128. Taking abs on a double avoids the overflow that Math.abs(Integer.MIN_VALUE)
			// would give. NaN and infinite inputs pass through as NaN or infinity.
			out[i] = vals[i] * (((Integer.rotateLeft(step, 7) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
		}
		return out;
	}

	//--------------------------------------------------------------
	// 2) Running (subtracted) accumulation of longs
	//--------------------------------------------------------------
	public long[] accumulateLongs(int[] arr)
	{
		int state = seed;
		int mix = Integer.reverse(state) ^ 0x2186680b;
		int len = (arr == null) ? 0 : (arr.length > 32 ? 32 : arr.length);
		long[] results = new long[len];
		long sum = 0L;

		for(int i=0; i<len; i++)
		{
			int value = arr[i];
			// t depends only on the carried state and mix, not on the current element.
			int t = state + mix + (Integer.reverseBytes(562456587) ^ 0x2186680b);
			// mix ^ mix is zero, so acc reduces to mix - (t + 562456587).
			int acc = mix - (mix ^ mix ^ t + 562456587);
			// Addition binds first: u = t ^ (value + 562456587), the only place the element
			// enters.
			int u = t ^ value + 562456587;
			for(int round = 3; round > 0; round--){
				acc += Integer.highestOneBit(u) ^ acc;
			}
			state = u - (Integer.bitCount(562456587) ^ acc);
			mix = acc + state + ((0x2186680b | state) ^ 0xb);
			// This parses as ((long) X << 32) ^ (562456587 & 0xffffffffL), so the high word comes
			// from the mixed ints and the low word is fixed; sum wraps on overflow and results[i]
			// holds the running total after i + 1 elements.
			sum -= (long) (Integer.rotateLeft(562456587, 19) ^ state ^ mix) << 32 ^ 562456587 & 0xffffffffL;
			results[i] = sum;
		}
		return results;
	}

	//--------------------------------------------------------------
	// 3) Distributes the values (xored) into 9 sorted buckets
	//--------------------------------------------------------------
	public Map<Integer, List<Integer>> bucketByHash(int[] arr)
	{
		int state = seed;
		int reversed = Integer.reverse(state);
		int mix = 562457263;
		int acc = reversed ^ 0x21866aaf;
		int len = (arr==null)?0:(arr.length>32?32:arr.length);

		// A TreeMap returns buckets in ascending key order 0 to 8, and only buckets that received
		// a value appear.
		Map<Integer,List<Integer>> map = new TreeMap<Integer,List<Integer>>();
		for(int i=0; i<len; i++)
		{
			int v = arr[i];
			// When (acc + 1) * 819, computed with wrapping, is below state, acc keeps its value;
			// otherwise it is xored with the carried mix.
			if((acc + 1) * 819 < state) {
				Integer.lowestOneBit(v);
			}else {
				acc ^= mix;
			}
			// (x | x) ^ x & m equals x with the bits of m cleared, here folded = acc & ~0xe2; the
			// same idiom recurs throughout the class.
			int folded = (acc | acc) ^ acc & 0xe2;
			mix = folded + ((Integer.reverseBytes(seed) ^ acc) + (folded + acc));
			state += (acc + v) * 507;
			acc += (state + state) * 437;
			// Masking off the sign bit makes the operand non-negative, so % 9 always yields 0 to
			// 8.
			int bucket = ((Integer.rotateLeft(mix, 12) - acc ^ state) & 0x7fffffff) % 9;
			List<Integer> lst = map.get(bucket);
			if(lst==null) {
				lst = new ArrayList<Integer>();
				map.put(bucket, lst);
			}
			// The stored value is v ^ acc, not v, and each list keeps insertion order, including
			// duplicates.
			lst.add(Integer.valueOf(v ^ acc));
		}
		return map;
	}

	//--------------------------------------------------------------
	// 4) Transforms doubles by a mixed factor
	//--------------------------------------------------------------
	public double[] transformDoubles(double[] arr)
	{
		int state = seed;
		int bits = Integer.bitCount(state);
		int mix = 562457293;
		int acc = bits ^ 0x21866acd;
		int len = (arr == null) ? 0 : (arr.length > 32 ? 32 : arr.length);
		double[] out = new double[len];

		for(int i=0; i<len; i++)
		{
			int valueBits = (int)Double.doubleToLongBits(arr[i]);
			int t0 = state - Integer.rotateRight(mix, mix & 0x1f);
			// Using the clearing idiom, t1 = t0 - (t0 & ~0x258).
			int t1 = t0 - ((t0 | t0) ^ t0 & 0x258);
			// t1 ^ t1 is zero, so t2 = t1 ^ (mix >>> (t1 & 31)).
			int t2 = t1 ^ (t1 ^ t1 ^ mix >>> (t1 & 0x1f));
			int t3 = (mix >>> (t2 & 0x1f)) + (acc ^ t2);
			acc ^= acc + t2 + (t3 + t3);
			// The element's low bit pattern feeds both mix and state here, and the next four
			// rounds spread it further.
			mix = t2 - valueBits;
			state = acc - valueBits;

			for (int round=4; round>0; round--) {
				state -= (mix | acc) ^ mix & 0x254;
				mix -= ((acc | acc) ^ acc & 0x279) - ((state | state) ^ state & 0xfa);
			}
			// As in scaleValues, the factor is 1 to 128 divided by |acc| + 1, so the result never
			// exceeds 128 times the input in magnitude.
			out[i] = arr[i] * (((Integer.rotateLeft(mix, 18) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
		}
		return out;
	}

	//--------------------------------------------------------------
	// 5) Rekeys entries as prefix + key + hex hash
	//--------------------------------------------------------------
	public Map<String,String> hashPrefixedKeys(Map<String,String> source, String prefix)
	{
		int reversed = Integer.reverseBytes(seed);
		int mix = 562457394;
		int acc = reversed ^ 0x21866b32;
		Map<String,String> out = new LinkedHashMap<String,String>();
		// A null source gives an empty map; entries are not capped, and the LinkedHashMap keeps
		// the source's iteration order.
		if(source==null) return out;

		if(prefix==null) prefix="";
		for(Map.Entry<String,String> en : source.entrySet()){
			int[] ops = new int[3];
			// String.valueOf turns a null key into the text "null", which is then hashed like any
			// other key.
			String k = String.valueOf(en.getKey());
			int hash = k.hashCode();
			// mix carries over from the previous entry, so the suffix for a key depends on every
			// entry before it.
			int subHash = seed ^ mix;
			ops[0] = (acc + hash) * 201;
			ops[1] = (subHash | mix) ^ (subHash & 0x42);
			ops[2] = (acc + subHash) * 953;
			for(int i=0;i<3;i++){
				mix = (mix ^ subHash) + (Integer.reverseBytes( ops[i] ) ^ acc);
			}
			mix ^= acc + acc - (Integer.highestOneBit(hash) ^ mix);
			int subHash2 = (subHash - hash) ^ subHash;
			// Xoring a value with its highest set bit clears that bit; zero stays zero.
			subHash2 = subHash2 ^ Integer.highestOneBit(subHash2);
			int newKey = Integer.rotateLeft(mix, 24) - acc;
			newKey = newKey ^ subHash2;
			// toHexString prints the int as unsigned hex without leading zeros, for example -1 as
			// "ffffffff" and 255 as "ff".
			String hx = prefix + k + Integer.toHexString(newKey);
			// Values become strings via String.valueOf; if two built keys are equal, the later put
			// replaces the earlier value.
			out.put(hx, String.valueOf(en.getValue()));
		}
		return out;
	}

	//--------------------------------------------------------------
	// 6) hashMatrix => int[][] => long
	//--------------------------------------------------------------
	public long hashMatrix(int[][] mat)
	{
		int state = seed;
		int mix = Integer.bitCount(state) ^ 0x218669d2;
		// Null or empty matrices skip the loops, and null rows are passed over.
		int rows = (mat==null)?0:(mat.length>16?16:mat.length);
		for(int i=0;i<rows;i++){
			int[] rowX = mat[i];
			if(rowX==null) continue;
			int cols = (rowX.length>16?16:rowX.length);
			for(int j=0;j<cols;j++){
				int val = mat[i][j];
				// 0 - seed * 562457042 negated and subtracted makes partial = mix + seed *
				// 562457042, with wrapping.
				int partial = mix - (0 - seed * 562457042);
				int shl     = partial & 31;
				int cond2;
				// The rotated constant is below 1 only when its top bit is set or it is zero.
				if(Integer.rotateLeft(562457042, shl) < 1){
					cond2 = state ^ partial;
				}else{
					// state ^ (state ^ 1) is always 1, so this branch sets cond2 to 1.
					cond2 = state ^ (state ^ 1);
				}
				int bigA = cond2 + (((cond2 | seed) ^ cond2 & 0x1c4) - (cond2 << shl));
				int finalA = bigA - ((bigA | 0x218669d2) ^ bigA & 0x18f);
				if( (finalA << shl) <= partial){
					// The cell value enters only through this shift amount, so a cell affects the
					// hash only when this branch runs.
					partial = finalA - (partial << (val & 31));
				}else{
					finalA = finalA - partial ^ partial + seed;
				}
				mix = partial ^ seed + partial + (partial >>> (finalA & 0x1f));
				state = finalA - ((mix | finalA) ^ mix & 0x1a3);
			}
		}
		// High word is (rotateLeft(562457042, 27) + mix) ^ state; the low word is the fixed
		// constant because & binds before ^.
		return (long) (Integer.rotateLeft(562457042, 27) + mix ^ state) << 32 ^ 562457042 & 0xffffffffL;
	}

	//--------------------------------------------------------------
	// 7) countTrimmedKeys => counts trimmed key + hex suffix
	//--------------------------------------------------------------
	public Map<String,Integer> countTrimmedKeys(String[] keys)
	{
		int state = seed;
		int mix = Integer.reverseBytes(state) ^ 0x218667fd;
		int n = (keys==null) ? 0 : (keys.length>32?32:keys.length);
		Map<String,Integer> out = new LinkedHashMap<String,Integer>();
		for(int i=0;i<n;i++){
			String k = keys[i];
			// Null keys hash as 0 and later count under the trimmed form "".
			int hk = (k==null)?0:k.hashCode();
			int t0 = mix + state * seed;
			// t1 always reduces to -seed, so state after the next line depends only on seed, and
			// so do mix and the suffix.
			int t1 = state - (state + seed);
			state = t1 ^ ((seed + t1) * 725 ^ 562456573 * t1);
			mix = (t0 ^ Integer.rotateRight(562456573, 29)) + (Integer.lowestOneBit(hk) ^ state);
			for(int z=0; z<4; z++){
				mix = Integer.rotateLeft(state, 29);
			}
			String finalKey = keys[i];
			if(finalKey==null) finalKey="";
			else finalKey= finalKey.trim();
			// The suffix is a 5-bit value shown as one or two hex digits, "0" to "1f"; since it is
			// the same for every key, ["a", " a", "b"] counts as {a+s: 2, b+s: 1} for suffix s.
			String mergedStr = finalKey + Integer.toHexString((Integer.rotateLeft(562456573, 12) + mix ^ state) & 0x1f);
			Integer old = out.get(mergedStr);
			// Unboxing old is safe because only non-null counts are stored.
			if(old==null) out.put(mergedStr, 1);
			else out.put(mergedStr, old + 1 );
		}
		return out;
	}

	//--------------------------------------------------------------
	// 8) rekeyMap
	//--------------------------------------------------------------
	public Map<String,String> rekeyMap(Map<String,String> source, String prefix)
	{
		int state = seed;
		int reversed = Integer.reverseBytes(state);
		int mix = 562456987;
		int acc = reversed ^ 0x2186699b;
		Map<String,String> out = new LinkedHashMap<String,String>();
		// Null source gives an empty map; a null prefix is treated as "".
		if(source==null) return out;
		if(prefix==null) prefix="";

		for(Map.Entry<String,String> kv : source.entrySet()){
			String k = String.valueOf(kv.getKey());
			int kh = k.hashCode();
			int tmp2 = state - ((Integer.highestOneBit(state) ^ mix) - (Integer.lowestOneBit(acc) ^ state));
			// mix ^ mix is zero, so mix becomes seed ^ acc.
			mix = (seed ^ acc) - (mix ^ mix);
			int tmp3 = tmp2 + (acc - tmp2 - (Integer.reverseBytes(kh) ^ mix));
			for(int i2=0; i2<1; i2++){
				// The loop runs once with i2 = 0, so mix ^ tmp3 ^ (mix >>> 0) is tmp3 and acc
				// becomes (acc - (...)) ^ tmp3.
				acc = acc - (((tmp3 | mix) ^ tmp3 & 0x1ef) - (tmp3 + acc)) ^ (mix ^ tmp3 ^ mix >>> (i2 & 0x1f));
			}
			int tmp4 = tmp3 + (acc - tmp3 - (Integer.reverseBytes(mix) ^ mix));
			int z = 3;

			while(z>0){
				// The test (tmp4 ^ mix) != z is checked for z = 3, 2 and 1; on a match acc is set
				// to (acc | mix) ^ (mix & 0x1c9) instead of grown.
				if((tmp4 ^ mix) != z)
				acc += acc + mix + Integer.rotateRight(acc, seed & 0x1f);
				else
				acc = (acc | mix) ^ mix & 0x1c9;
				z--;
			}
			state = acc - mix - (tmp4 ^ Integer.highestOneBit(seed));
			// The hex part is (rotateLeft(mix, 7) + acc) ^ state; equal generated keys overwrite
			// earlier entries.
			String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 7) + acc ^ state);
			out.put(newKey, String.valueOf(kv.getValue()));
		}
		return out;
	}

	//--------------------------------------------------------------
	// 9) lastIndexOfMatch => last index whose mixed value equals the target
	//--------------------------------------------------------------
	public int lastIndexOfMatch(int[] values,int targetValue)
	{
		// The target is folded into the starting state, so the same array can give different
		// indices for different targets.
		int state = seed ^ targetValue;
		int reversed = Integer.reverseBytes(state);
		int mix = 562456536;
		int acc = reversed ^ 0x218667d8;
		int len = (values==null)?0:(values.length>32?32:values.length);

		// -1 is returned for a null or empty array or when nothing matches.
		int idx = -1;
		for(int i=0; i<len; i++){
			int val = values[i];
			for(int round=1; round>=0; round--){
				mix -= (mix + state) * 83;
				state ^= ((mix | round) ^ mix & 0x1ad) + (acc + round);
			}
			if( Integer.rotateLeft(state, seed & 31) >= state){
				// acc - acc is zero, so state becomes -((state | mix) ^ (mix & 0xce)).
				state = acc - acc - ((state | mix) ^ mix & 0xce);
			}else{
				mix ^= (state >>> (acc & 31)) + (mix + state);
			}
			state += (seed + acc) * 369;
			int t = acc ^ (state ^ val);
			// Addition binds first: acc = t ^ (val + t).
			acc = t ^ val + t;
			int finalVal= Integer.rotateLeft(mix, 13) ^ state ^ acc;
			// idx is overwritten on each match, so the last matching index wins.
			if(finalVal==targetValue) idx=i;
		}
		return idx;
	}

	//--------------------------------------------------------------
	// 10) mixTwoInts
	//--------------------------------------------------------------
	public int mixTwoInts(int x,int y)
	{
		int x0 = x ^ y ^ seed;
		int x1 = Integer.reverseBytes(x0) ^ 0x2186680c;
		// This reduces to -(seed + 562456588 + x1) with wrapping.
		int acc = 562456588 - (seed + 562456588 + (562456588 + x1));
		int out;
		if (x1 + acc != x0) {
			acc = (acc | x0) ^ x0 & 0x2c3;
			// Parses as (x1 * acc) ^ (x1 + x0).
			out = x1 * acc ^ x1 + x0;
		} else {
			out = x1 - (acc ^ x1);
		}
		// The acc terms cancel, leaving x2 = x0 + out.
		int x2 = x0 - acc + (acc + out);

		for (int zz=4; zz>0; zz--){
			if(((x2 | zz) ^ x2 & 0xb8) <= out)
				out = out * x2 ^ out - acc;
			else
				out -= out * acc;
		}

		int final_ = x2 - seed;
		// acc ^ acc is zero, so the result is x2 ^ rotateLeft(acc, 16) ^ (x2 - seed).
		return x2 ^ Integer.rotateLeft(acc + (acc ^ acc), 16) ^ final_;
	}

	//--------------------------------------------------------------
	// 11) splitIntoChunks
	//--------------------------------------------------------------
	public List<String> splitIntoChunks(String input)
	{
		int bits = Integer.bitCount(seed);
		int mix = 562456909;
		int acc = bits ^ 0x2186694d;
		if(input==null) input="";
		// Only the first 64 characters are split; a null string yields an empty list.
		int len = Math.min(input.length(), 64 );
		List<String> result = new ArrayList<String>();
		StringBuilder buffer = new StringBuilder();
		for(int i=0;i<len;i++){
			char ch = input.charAt(i);
			int t0 = (seed | acc) ^ acc & 0x1c1;
			int t1 = mix ^ (t0 ^ acc);
			for(int round = 3; round>0; --round){
				// For each of rounds 3, 2, 1, t1 either drops to -t0 via t1 -= t0 + t1 or is xored
				// with (seed + t0) * 61.
				if((t0 ^ round) <= round)
				t1 -= t0 + t1;
				else
				t1 ^= (seed + t0) * 61;
			}
			mix = t1 ^ Integer.rotateLeft(t0, ch & 31);
			buffer.append(ch);

			// & 5 keeps bits 0 and 2; when both are clear a chunk ends after the current
			// character, so "abc" with a cut after 'b' gives ["ab", "c"].
			int check = (Integer.rotateLeft(mix, 17) + acc ^ mix + acc) & 5;
			if(check==0){
				result.add(buffer.toString() );
				buffer = new StringBuilder();
			}
		}
		// Trailing characters after the last cut form a final chunk, so the chunks always join
		// back to the scanned prefix.
		if(buffer.length()>0) result.add(buffer.toString());
		return result;
	}

	//--------------------------------------------------------------
	// 12) generateLongsFrom
	//--------------------------------------------------------------
	public long[] generateLongsFrom(int[] arr)
	{
		int state = seed;
		Integer.reverseBytes(state);
		int len = (arr==null)?0:(arr.length>32?32:arr.length);
		long[] out = new long[len];
		int mix = 562456977;
		long accum = 0L;
		for(int i=0;i<len;i++){
			int val = arr[i];
			int product = state * val;
			state += (seed | product) ^ product & 0x1e6;
			// Parses as mix - ((((product + B) >>> (seed & 31)) ^ (mix & ~0xed))), where B = ((mix
			// | val) ^ (mix & 0x32d)) + rotateRight(state, val & 31).
			int tmp1 = mix - (product + (((mix | val) ^ mix & 0x32d) + Integer.rotateRight(state, val & 0x1f)) >>> (seed & 0x1f)
					^ ((mix | mix) ^ mix & 0xed));
			int shift = state & 0x1f;
			int rotated = Integer.rotateRight(state, shift);
			// The selector is 0 to 3; values 2 and 3 both take the default branch.
			switch((seed + rotated) * 807 & 3){
				case 0:
					rotated = Integer.rotateRight(tmp1, shift);
					break;
				case 1:
					// tmp1 -= tmp1 + rotated leaves tmp1 = -rotated.
					tmp1 -= tmp1 + rotated;
					break;
				default:
					state -= Integer.highestOneBit(val) ^ tmp1 ^ state + rotated;
			}

			if((rotated ^ seed) != tmp1){
				mix = tmp1 - (Integer.reverseBytes(seed) ^ state ^ tmp1 >>> (rotated & 0x1f));
			}else{
				// Parses as tmp1 ^ (-2 * tmp1), since the two rotated terms cancel.
				mix = tmp1 ^ rotated - rotated - (tmp1 + tmp1);
			}
			// Each step subtracts a long whose high word is mixed and whose low word is mix;
			// out[i] is the running total.
			accum -= (long) (Integer.rotateLeft(mix, 20) - rotated ^ state) << 32 ^ mix & 0xffffffffL;
			out[i] = accum;
		}
		return out;
	}

	//--------------------------------------------------------------
	// 13) scrambleInt
	//--------------------------------------------------------------
	public int scrambleInt(int x)
	{
		// A fresh Mixer2 is built on every call, and its mixValue result drives all later steps.
		int mixed = new Mixer2().mixValue(x);
		int str = seed ^ mixed;
		int bits = Integer.bitCount(str);
		int mix = 562456843;
		int t = bits ^ 0x2186690b;

		// Parses as ((t & 0x3c7) ^ (t | seed)) - (seed + str) * 521.
		int bb = (t & 0x3c7 ^ (t | seed)) - (seed + str) * 521;
		int cc = str + (562456843 - str + ((str | mixed) ^ str & 0x19b));

		for(int i2=3; i2>0; --i2){
			mix = mix * bb ^ bb + cc;
			bb ^= seed ^ cc;
		}

		// The low two bits of highestOneBit(mix) ^ cc choose exactly one of four adjustments.
		switch(3 & (Integer.highestOneBit(mix)^cc) ){
			case 0:
				cc ^= (mixed | cc) ^ cc & 0x27e ^ (bb + bb) * 269;
				break;
			case 1:
				mix ^= mixed + bb - mix * bb;
				break;
			case 2:
				bb += bb - cc;
				break;
			default:
				mix ^= mix * mix;
		}

		// >> is arithmetic, so a negative bb shifts in ones.
		int bb2 = bb - (bb >> (cc & 0x1f) ^ (cc ^ bb));

		// Parses as (rotateLeft(mix, 10) + bb2) ^ cc.
		return Integer.rotateLeft(mix, 10) + bb2 ^ cc;
	}

	//--------------------------------------------------------------
	// 14) lastIndexOfSeed => last index whose mixed value equals the target
	//--------------------------------------------------------------
	public int lastIndexOfSeed(int[] arr,int qx)
	{
		int localSeed = seed ^ qx;
		int bits = Integer.bitCount(localSeed);
		int c = 562457254;
		int b = bits ^ 0x21866aa6;
		int len = (arr==null)?0 : (arr.length>32?32:arr.length);
		// -1 stays when the array is null, empty or has no match; later matches overwrite earlier
		// ones.
		int idx = -1;
		for(int i=0;i<len;i++){
			int val= arr[i];
			final int[] b0 = new int[3];
			int base = localSeed + (c + c) * 387;
			b0[0] = base * b;
			b0[1] = c - base;
			b0[2] = c << (c & 31);

			for(int k=0; k<3; k++){
				 // c - c is zero, so each round sets c to -((b0[k] | base) ^ (base & 0x254))
				 // regardless of its previous value.
				 c = c - c - ((b0[k] | base) ^ base & 0x254);
			}
			// The element enters only as the shift amount val & 31.
			localSeed = ((b | b) ^ b & 0x29d) - (c >>> (val & 31));
			b += (localSeed + c) * 981;
			c -= Integer.rotateRight(c, b & 31) ^ Integer.rotateLeft(c, localSeed & 31);
			int qqFin = Integer.rotateLeft(c, 6) + b ^ localSeed;
			if(qqFin == qx) idx=i;
		}
		return idx;
	}

	//--------------------------------------------------------------
	// 15) combineInts
	//--------------------------------------------------------------
	public int combineInts(int x,int y)
	{
		int s = y ^ x ^ seed;
		int b = Integer.bitCount(s) ^ 0x218669e9;
		int c = 0x218669e9 ^ (s ^ seed);
		int t = b + (b ^ x) ^ s - c;

		switch(s + t & 3){
			case 0:
				// Parses as t += rotateLeft(t, c & 31) ^ (s >>> (t & 31)).
				t += Integer.rotateLeft(t, c & 31) ^ s >>> (t & 31);
				break;
			case 1:
				t += Integer.rotateLeft(t, x & 31);
				break;
			case 2:
				c ^= (t | x) ^ t & 0x1fe;
				break;
			default:
				// t - seed + (seed + c) is t + c, so this is t ^= t + c.
				t ^= t - seed + (seed + c);
		}

		for(int i2=2; i2>0; --i2){
			if(seed + t < s){
				s += t + x;
			}else{
				s ^= c + i2;
			}
		}
		int tmp2 = c + (Integer.reverseBytes(s) ^ t);
		// The s terms cancel, giving tmp = seed - rotateRight(s, tmp2 & 31).
		int tmp = s - (Integer.rotateRight(s, tmp2 & 31) + (s - seed));

		// Parses as (rotateLeft(tmp2, 5) + t) ^ tmp.
		return Integer.rotateLeft(tmp2, 5) + t ^ tmp;
	}

	//--------------------------------------------------------------
	// 16) churnInt
	//--------------------------------------------------------------
	public int churnInt(int x)
	{
		int s = seed ^ x;
		int s2 = Integer.reverse(s) ^ 0x218667a7;
		int z0 = s2 + s - (s2*s);
		switch((s * z0) & 3){
			case 0:
				s = (x + 562456487) * 91;
				break;
			case 1:
				// s & 0x32c ^ s clears the 0x32c bits of s.
				s = s & 0x32c ^ (s | s);
				break;
			case 2:
				z0 = s - 562456487 - Integer.rotateRight(s, seed & 31);
				break;
			default:
				z0 += z0 - s ^ (Integer.bitCount(seed) ^ s);
		}
		for(int bit = 2; bit > 0; bit--){
			if(562456487 * bit < 17)
			z0 = z0 - s + (z0 << (z0 & 31)) ^ z0;
			else
			z0 += 562456487 + s + (Integer.reverse(seed) ^ s);
		}
		// Parses as (((z0 + 562456487) * 533) - rotateRight(562456487, 7)) ^ 0x218667a7.
		int s3 = (z0 + 562456487) * 533 - Integer.rotateRight(562456487, 7) ^ 0x218667a7;
		// Parses as s + ((s + s3) ^ ((seed + s3) * 357)).
		int s4 = s + (s + s3 ^ (seed + s3) * 357);
		return Integer.rotateLeft(s3, 5) ^ s4 ^ z0;
	}

	//--------------------------------------------------------------
	// 17) splitReversedChunks => returns String[] of sub-chunks of the reversed input
	//--------------------------------------------------------------
	public String[] splitReversedChunks(String input)
	{
		int z = seed;
		int reversed = Integer.reverseBytes(z);
		int z3 = 562456480;
		int z2 = reversed ^ 0x218667a0;
		if(input==null) input="";
		int len = Math.min(input.length(), 64);
		List<String> parts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
			for(int i=0;i<len;i++){
				// pos walks the first 64 characters from last to first, so "abc" is read as c, b,
				// a and the parts join to "cba".
				int pos = len-1-i;
				char ch = input.charAt(pos);
				for(int round = 2; round>=0; round--){
					z2 -= z + ch - ((z3 | z2) ^ z3 & 0xb4);
					z3 += ((z | z2) ^ z & 0x201) - (z ^ round);
				}
				int r = z - (Integer.lowestOneBit(seed) ^ z);
				int r2 = z3 + (r >> (ch & 31)) + (z2 + ch);

				z3 = r2 ^ (z2 + r ^ (r2 + r) * 473);
				// Parses as r ^ ((highestOneBit(z2) ^ r) - (lowestOneBit(ch) ^ z2)).
				z = r ^ (Integer.highestOneBit(z2) ^ r) - (Integer.lowestOneBit(ch) ^ z2);

				sb.append(ch);

				int t2 = Integer.rotateLeft(z3, 13) - z2 ^ z;
				// Bits 1 and 2 of t2 both clear end a part after the current character.
				if((t2 & 6)==0){
					parts.add(sb.toString());
					sb = new StringBuilder();
				}
			}
			if(sb.length()>0) parts.add(sb.toString());
			// The last partial chunk is kept, and the list is copied into a new array of exact
			// size.
			return parts.toArray(new String[parts.size()]);
	}

	//--------------------------------------------------------------
	// 18) transformBytes => map input bytes
	//--------------------------------------------------------------
	public byte[] transformBytes(byte[] input, int reps)
	{
		// reps only seeds s; it is not read again.
		int s = reps ^ seed;
		int bits = Integer.bitCount(s);
		int c = 562456844;
		int b = bits ^ 0x2186690c;
		int len = (input==null)?0:(input.length>32?32:input.length);
		byte[] out = new byte[len];
		for(int i=0;i<len;i++){
			byte bb = input[i];
			switch((s+s) * 421 & 3){
				case 0:
					b += s >> (seed & 31);
					break;
				case 1:
					s += s + b ^ b - bb;
					break;
				case 2:
					c += (seed + c) * 425;
					break;
				default:
					s >>= s & 31;
			}
			// Parses as b ^ ((c | s) ^ (c & 0x20f)).
			int tmp = b ^ ((c | s) ^ c & 0x20f);
			for(int sh=4;sh>0;sh--) {
				if((seed + c) * 585 >= 20)
				tmp ^= (tmp | c) ^ tmp & 0x102;
				else
				tmp += (s ^ tmp) - (c ^ tmp);
			}
			// tmp - tmp is zero, so b simply becomes tmp.
			b = tmp - (tmp - tmp);
			// bb is a signed byte, but & 31 still gives a shift of 0 to 31; the line parses as s
			// += (c << (bb & 31)) ^ (b + b).
			s += c << (bb & 31) ^ b + b;
			int cc = Integer.rotateLeft(c, 9) ^ s ^ b;
			// The byte cast keeps only the low 8 bits of cc, so the output has the same length as
			// the capped input.
			out[i] = (byte)cc;
		}
		return out;
	}

	//--------------------------------------------------------------
	// 19) countHashedKeys => counts trimmed key + hex suffix
	//--------------------------------------------------------------
	public Map<String,Integer> countHashedKeys(String[] arr)
	{
		int s = seed;
		int reversed = Integer.reverse(s);
		int b = 562457279;
		int c = reversed ^ 0x21866abf;
		int len = (arr==null)?0:(arr.length>32?32:arr.length);
		Map<String,Integer> out = new LinkedHashMap<String,Integer>();
		for(int i=0;i<len;i++){
			String key = arr[i];
			int hk= (key==null)?0:key.hashCode();
			// Parses as c + (b ^ hk ^ (b - hk)).
			int s2 = c + (b ^ hk ^ b - hk);
			s ^= b * s2;

			if(s2 * s > hk ){
				int tmp = b - ((hk + s2) * 103 - (b + b));
				b = tmp ^ (Integer.reverse(seed) ^ s ^ tmp * tmp);
			}else{
				s2 = s2 + s + (b >> (hk & 31));
			}

			for(int z=0; z<4; z++){
				// b * b wraps, so it can be negative and pass this test for large b.
				if(b * b <= s2){
					s2 = s2 + seed + Integer.rotateRight(b, seed & 31);
				}else{
					b += (s | s) ^ s & 0x203;
				}
			}
			c = s2 ^ ((seed | s2) ^ s2 & 0xab) + (s2 + s2);

			String finalStr = (key==null) ? "" : key.trim();
			// The suffix is 0 to 1f and depends on state carried from earlier keys, so one trimmed
			// key can be counted under several suffixes.
			finalStr = finalStr + Integer.toHexString((Integer.rotateLeft(b, 30) - c ^ s) & 0x1f);

			Integer oldVal = out.get(finalStr);
			if(oldVal==null) out.put(finalStr, 1);
			else out.put(finalStr, oldVal+1 );
		}
		return out;
	}

	//--------------------------------------------------------------
	// 20) mixShift
	//--------------------------------------------------------------
	public int mixShift(int x)
	{
		int s = seed ^ x;
		int b = Integer.reverse(s) ^  0x21866a3a ;
		int val  = s + ((Integer.lowestOneBit(562457146) ^ b) - Integer.rotateLeft(s, b & 31));
		// b - b is zero, so base is 0 and val2 reduces to x - seed.
		int base = b - b;
		int val2 = base ^ x - seed - (base >>> (x & 31));
		int val3 = x;

		for(int i=0; i<3; i++){
			// val << i is compared with i for i = 0, 1, 2; a mismatch xors a rotation of val2 into
			// val3, a match doubles val2.
			if ((val << (i & 31)) != i){
				val3 ^= Integer.rotateLeft(val2, x & 31);
			}else{
				val2 += val2;
			}
		}
		int last = val + (val3 + val2 - (Integer.highestOneBit(val) ^ val2));
		// Parses as rotateLeft(val3, 17) ^ last ^ val2.
		return Integer.rotateLeft(val3, 17) ^ last ^ val2;
	}

	//--------------------------------------------------------------
	// 21) scrambleText => one printable char per input char, reversed order
	//--------------------------------------------------------------
	public String scrambleText(String input)
	{
		int a  = seed;
		int bits = Integer.bitCount(a);
		int c  = 562456580;
		int b1 = bits ^ 0x21866804;
		if(input==null) input="";
		int len = Math.min(input.length(), 64);
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<len;i++)
		{
			// Characters are taken from the end of the 64-character prefix backwards, so output
			// position 0 corresponds to the last scanned input character.
			int pos = len-1-i;
			char ch = input.charAt(pos);
			a += (b1 + c) * 57;
			int t = b1 - ((c << (b1 & 31)) - a * seed);
			int r;
			if (t - seed >= a) {
				r = t ^ t * seed + (c << (c & 31));
				// The input character only enters here, as a shift amount, and only when this
				// branch runs.
				c += a >>> (ch & 31);
			} else {
				r = t - (((a | c) ^ a & 0x14a) - (t ^ c));
			}
			b1 = (r ^ Integer.rotateRight(r, seed & 31))
						+ (a ^ a);
			// Six masked bits plus 32 give codes 32 to 95, space through underscore; a masked
			// value of 33 yields 'A'.
			sb.append((char) (((Integer.rotateLeft(c, 18) ^ a ^ b1) & 63) + 32));
		}
		return sb.toString();
	}

	//--------------------------------------------------------------
	// 22) findMatchIndex => last index whose mixed value equals the target
	//--------------------------------------------------------------
	public int findMatchIndex(int[] values,int zz)
	{
		int nn  = seed ^ zz;
		int reversed = Integer.reverseBytes(nn);
		int valU1 = 562456538;
		int mm  = reversed ^ 0x218667da;
		int ll = (values==null) ? 0 : (values.length>32?32:values.length);
		int idx=-1;
		for(int i=0;i<ll;i++){
			// nn - nn is zero, so kl = nn ^ (valU1 >> (values[i] & 31)); the element only picks
			// the shift.
			int kl = nn ^ (valU1 >> (values[i] & 31)) + (nn - nn);
			for(int ww=0; ww<3; ww++){
				mm ^= (seed + mm) * 745;
			}
			int mm3 = valU1 - (Integer.rotateRight(kl, mm & 31) - (valU1 >> (kl & 31)));
			nn = kl + (mm + kl + (Integer.lowestOneBit(seed) ^ mm3));
			valU1 = mm3 - (seed + nn);
			int f = Integer.rotateLeft(valU1, 5) + mm ^ nn;
			// The last index whose f equals zz is returned, or -1.
			if(f==zz) idx=i;
		}
		return idx;
	}

	//--------------------------------------------------------------
	// 23) locateMatch => last index whose mixed value equals the target
	//--------------------------------------------------------------
	public int locateMatch(int[] values,int zz)
	{
		int nn  = seed ^ zz;
		int bits = Integer.bitCount(nn);
		int mm2 = 562456837;
		int mm  = bits ^ 0x21866905;
		int ll  = (values==null)   ? 0 : (values.length>32?32:values.length);
		int idx = -1;
		for(int i=0;i<ll;i++)
		{
			int[] arr5 = new int[3];
			int s3 = values[i];
			mm -= Integer.rotateRight(nn, seed & 31);
			// nn ^ nn is zero, so s is just nn.
			int s = nn + (nn ^ nn);
			nn = s + (mm + s - s * s);
			// The element enters through reverseBytes here and keeps influencing mm2 through the
			// next loop.
			mm2 = (Integer.reverseBytes(s3) ^ mm2) + (mm2 + mm2);
			arr5[0] = Integer.lowestOneBit(nn) ^ mm;
			arr5[1] = (mm2 + mm) * 559;
			arr5[2] = mm * mm2;
			for(int j=0;j<arr5.length;j++){
				mm2 -= Integer.lowestOneBit(arr5[j]) ^ mm;
			}
			int final_ = Integer.rotateLeft(mm2, 24) - mm ^ nn;
			if(final_==zz) idx=i;
		}
		return idx;
	}

	//--------------------------------------------------------------
	// 24) generateLongs => builds up to 64 longs
	//--------------------------------------------------------------
	public List<Long> generateLongs(int n)
	{
		int c  = seed ^ n;
		int bits = Integer.bitCount(c);
		int s  = 562456557;
		int b  = bits ^ 0x218667ed;
		List<Long> out = new ArrayList<Long>();
		// n is clamped to 0 to 64, so a negative n gives an empty list and n = 100 gives 64 longs.
		int max = Math.min(64,Math.max(0,n));
		for(int i=0;i<max;i++)
		{
			int pos = max-1-i;
			c -= (seed + c) * 687;
			b -= (b | c) ^ b & 0x50;
			for(int st=0; st<2; st++){
				// On st = 0 the shift is zero, so the else branch runs; on st = 1, s >>> 1 differs
				// from s for any nonzero s.
				if(s >>> (st & 31) != s)
				b = b + s ^ b >>> (b & 31);
				else
				s ^= (Integer.highestOneBit(seed) ^ b) - (Integer.reverseBytes(b) ^ c);
			}

			switch(Integer.rotateRight(c, seed & 31) & 3){
				case 0:
					c -= b + c;
					break;
				case 1:
					b += (seed | s) ^ s & 0x36;
					break;
				case 2:
					c = ((c | s) ^ c & 0x44) + (c >>> (pos & 31));
					break;
				case 3:
					b = seed + c;
					break;
				default:
					c ^= s ^ c;
			}
			s += (s ^ seed) + (seed + b);
			// Each long is built fresh, not accumulated: high word (rotateLeft(s, 22) + b) ^ c,
			// low word s.
			long finalVal= (long) (Integer.rotateLeft(s, 22) + b ^ c) << 32 ^ s & 0xFFFFFFFFL;
			out.add(Long.valueOf(finalVal));
		}
		return out;
	}

	//--------------------------------------------------------------
	// 25) deriveInt
	//--------------------------------------------------------------
	public int deriveInt(int x,int y)
	{
		int b  = y ^ x ^ seed;
		int bits = Integer.bitCount(b);
		int a  = 562457277;
		int c  = bits ^ 0x21866abd;
		// b mixes both arguments with seed, and bits counts its set bits.
		int d0 = c - (b - 562457277 + (c + b) * 825);
		int d  = d0 - ((b + d0) * 505 - (b + 562457277));
		for(int i=0; i<2; i++){
			int subA = Integer.rotateRight(b, 29) - Integer.rotateLeft(b, b & 31);
			b = ((subA | i) ^ subA & 0x33e) - (Integer.reverseBytes(i) ^ subA) + subA;
		}
		for(int j=0;j<2;j++){
			// b - b is zero, so t = a; the a loop depends only on the starting constant and seed.
			int t = a + (b - b);
			a = t - Integer.rotateLeft(t, seed & 31);
		}
		int finalA = d + ((Integer.reverseBytes(x) ^ a) - (d >> (a & 31)));
		// Parses as rotateLeft(a, 3) ^ (b - (((b | x) ^ (b & 0x58)) + (a + a) * 621)) ^ finalA.
		return Integer.rotateLeft(a, 3) ^ b - (((b | x) ^ b & 0x58) + (a + a) * 621) ^ finalA;
	}

	//--------------------------------------------------------------
	// 26) sortInts => mixes the values, then selection sort ascending/descending
	//--------------------------------------------------------------
	public int[] sortInts(int[] arr, boolean descending)
	{
		int s  = seed;
		int reversed = Integer.reverseBytes(s);
		int b  = 562457382;
		int c  = reversed ^ 0x21866b26;
		int n = (arr==null) ? 0: ((arr.length>32)?32:arr.length);
		int[] out = new int[n];
		for(int i=0;i<n;i++){
			// The element enters only as a rotation amount, arr[i] & 31.
			int p = s - (Integer.rotateRight(c, arr[i] & 31) - (Integer.lowestOneBit(c) ^ b));
			int q = c ^ (p * b ^ p + c);
			for(int y=2 ; y>=0; --y){
				if(Integer.rotateLeft(b, p & 31) == y)
				q -= (q | q) ^ q & 0x395 ^ Integer.rotateRight(q, q & 31);
				else
				p ^= q << (seed & 31);
			}
			s = p + (Integer.reverse(p) ^ q);
			b ^= q + q + (seed + b) * 855;
			c = q + (b >> (s & 31));
			// out holds the mixed values, not the inputs, so the method returns derived ints in
			// sorted order.
			out[i] = Integer.rotateLeft(b, 20) ^ s ^ c;
		}
		for(int i=0;i<n;i++){
			int best=i;
			for(int j=i+1;j<n;j++){
				// Strict comparison keeps the earliest extreme; sorting 32 values takes at most
				// 496 comparisons.
				boolean c1 = descending ? (out[j] > out[best]) : (out[j] < out[best]);
				if(c1) best=j;
			}
			int tmp=out[i];
			out[i]   =out[best];
			out[best]=tmp;
		}
		return out;
	}

	//--------------------------------------------------------------
	// 27) tallyKeys => counts trimmed key + hex suffix
	//--------------------------------------------------------------
	public Map<String,Integer> tallyKeys(String[] keys)
	{
		int w = seed;
		int reversed = Integer.reverse(w);
		int s = 562456795;
		int c = reversed ^ 0x218668db;
		int n = (keys==null) ? 0 : (keys.length>32?32:keys.length);
		Map<String,Integer> out = new LinkedHashMap<String,Integer>();
		for(int i=0;i<n;i++)
		{
			String k = keys[i];
			int h = (k==null)?0:k.hashCode();
			int b2 = c + Integer.rotateRight(s, s & 31);
			s += w + h - Integer.rotateRight(s, b2 & 31);
			w += (b2 | b2) ^ b2 & 0x332;
			// The loop body runs exactly once.
			for(int q=1; q>0; --q){
				int step;
				if((Integer.lowestOneBit(b2) ^ s) >= w){
					step = Integer.highestOneBit(w) ^ b2 ^ (s + h) * 715;
				}else{
					b2 += s;
					step = s >> (seed & 31);
				}
				b2 += step;
			}
			int fin = b2 - (w + w);
			c = fin - (((w | w) ^ w & 0x16) + (fin + s) * 181);

			String keyPart = (k==null)? "" : k.trim();
			// Suffix is 0 to 1f from state carried across keys, so counts group by trimmed key
			// plus suffix.
			keyPart = keyPart + Integer.toHexString((Integer.rotateLeft(s, 1) + c ^ w) & 0x1f);
			Integer prev = out.get(keyPart);
			int val = (prev==null)  ? 1 : (prev+1);
			out.put(keyPart, val);
		}
		return out;
	}
	//--------------------------------------------------------------
	// 28) splitByParity => returns array of strings (split on a lowest bit)
	//--------------------------------------------------------------
	public String[] splitByParity(String s)
	{
		int a  = seed;
		int reversed = Integer.reverseBytes(a);
		int c  = 562456624;
		int d  = reversed ^ 0x21866830;
		// A null string yields an empty array; only the first 64 characters are split.
		if(s==null) s="";
		int l = Math.min(s.length(), 64 );
		List<String> res = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();

		for(int i=0;i<l;i++){
			char ch = s.charAt(i);
			if (d * seed >= a)
			{
				c ^= Integer.reverseBytes(a) ^ a;
				d ^= c - seed;
			}else {
				a ^= seed + d + (c + c);
			}
			int t = c ^ a;
			switch( (Integer.reverseBytes(a) ^ d) & 3){
				case 0:
					// d ^ d is zero, so case 0 leaves t as c ^ a.
					t -= d ^ d;
					break;
				case 1:
					t ^= d - ch - (a + a);
					break;
				default:
					d += a + ch;
			}
			c = t ^ d;
			a = (a + seed) * 471 + (d - seed) - (d - c ^ (c + ch) * 815);
			sb.append(ch);
			int finalBit = Integer.rotateLeft(c, 22) ^ a ^ d;
			// An even finalBit ends a chunk after the current character; any remainder is added
			// after the loop.
			if((finalBit &1)==0){
				res.add(sb.toString());
				sb= new StringBuilder();
			}
		}
		if(sb.length()>0)
		res.add(sb.toString());
		return res.toArray(new String[res.size()]) ;
	}

	//--------------------------------------------------------------
	// 29) hashString => folds the reversed string into an int
	//--------------------------------------------------------------
	public int hashString(String str,int reps)
	{
		// reps only seeds b1.
		int b1 = reps ^ seed;
		int reversed = Integer.reverseBytes(b1);
		int c1 = 562456504;
		int d1 = reversed ^ 0x218667b8;
		if(str==null) str="";
		int len = Math.min(str.length(),64);

		for(int i=0;i<len;i++){
			// Characters are folded from the end of the 64-character prefix back to its start.
			int pos = len-1-i;
			char ch = str.charAt(pos);
			for(int z=3; z>0; --z){
				d1 ^= (c1 | c1) ^ c1 & 0x275;
				c1 -= d1 - c1 ^ c1 * b1;
			}
			// c1 -= c1 - seed sets c1 to seed after every character.
			c1 -= c1 - seed;
			b1 = (b1 + (Integer.reverse(b1) ^ c1)) * d1;
			int r = d1 + (b1 - d1 ^ Integer.rotateLeft(c1, b1 & 31));
			d1 = r ^ ch * b1 + (c1 + r) * 617;
		}
		// An empty or null string returns the mix of the starting values alone.
		return Integer.rotateLeft(c1, 11) + d1 ^ b1;
	}

	//--------------------------------------------------------------
	// 30) findIndexOfValue => last index whose mixed value equals the target
	//--------------------------------------------------------------
	public int findIndexOfValue(int[] arr,int val)
	{
		int b = seed ^ val;
		int reversed = Integer.reverseBytes(b);
		int d = 562456847;
		int c = reversed ^ 0x2186690f;
		int len = (arr==null) ? 0 : (arr.length>32?32:arr.length);
		int idx=-1;
		for(int i=0;i<len;i++){
			int item = arr[i];
			int e = (b + c) * 471 + Integer.rotateRight(c, d & 31);
			int shift = b & 31;
			// Parses as ((((b | d) ^ (b & 0x237)) + rotateLeft(b, shift)) ^ e) ^ ((d * d) ^ (seed
			// + d)).
			c = ((b | d) ^ b & 0x237) + Integer.rotateLeft(b, shift) ^ e ^ (d * d ^ seed + d);
			int sum = d + b;
			// Case 2 leaves c and d unchanged.
			switch(sum & 3)
			{
				case 0:
					c += Integer.rotateRight(b, c & 31);
					break;
				case 1:
					d = Integer.rotateRight(c, shift);
					break;
				case 2:
					break;
				default:
					c += sum * 613 - (c - b);
			}

			b = (seed | c) ^ c & 0x115;

			int temp = Integer.rotateLeft(d, 27) - c ^ b;
			if(temp==val)
				idx=i;
		}
		return idx;
	}

	//--------------------------------------------------------------
	// 31) computeRunningChecksums => running xor of mixed longs
	//--------------------------------------------------------------
	public long[] computeRunningChecksums(int[] arr)
	{
		int z = seed;
		int bits = Integer.bitCount(z);
		int c = 562456572;
		int d = bits ^ 0x218667fc;
		int n = (arr==null) ? 0 : (arr.length>32?32:arr.length);
		long[] out = new long[n];
		long sum = 0L;
		for(int i=0;i<n;i++){
			int val  = arr[i];
			int newS = (Integer.highestOneBit(seed) ^ z) - (d + c) * 65;
			c -= Integer.rotateLeft(c, val & 31) ^ Integer.rotateLeft(newS, c & 31);
			int t1 = z - ((z | seed) ^ z & 0x83);
			// c ^ c ^ val + c is val + c; the condition is ((newS - (val + c)) << (t1 & 31)) == c,
			// choosing a right or left rotation of c.
			z = t1 + (newS - (c ^ c ^ val + c) << (t1 & 0x1f) == c ? Integer.rotateRight(c, seed & 0x1f)
					: Integer.rotateLeft(c, c & 0x1f));
			d = (z + c) * 737;
			// sum is xored, not added: high word rotateLeft(c, 2) ^ z ^ d, low word c.
			sum ^= (long) (Integer.rotateLeft(c, 2) ^ z ^ d) << 32 ^ c & 0xffffffffL;
			out[i] = sum;
		}
		return out;
	}

	//--------------------------------------------------------------
	// 32) foldLongs => folds array of long (last to first)
	//--------------------------------------------------------------
	public long foldLongs(long[] arr)
	{
		int s = seed;
		int reversed = Integer.reverse(s);
		int d = 562456751;
		int b = reversed ^ 0x218668af;
		int n = (arr==null) ? 0 : (arr.length>32?32:arr.length);
		for(int i=0;i<n;i++){
			// Walks the capped prefix from its last element back to index 0.
			long lv = arr[n-1-i];
			// Xoring the high and low halves folds the 64-bit value into one int.
			int valAll = (int) (lv ^ lv >>> 32);
			int t1 = d - ((b + s) * 33 + (seed + s));
			s -= (t1 | t1) ^ t1 & 0x3a1;
			for(int j=0; j<3; j++){
				int newS = s + (((seed | s) ^ s & 0x2a9) + (s + b) * 969);
				int t2 = Integer.rotateLeft(b, b & 31);
				s = newS - seed ^ t2;
			}
			d = t1 - (s * t1 - seed * t1);
			switch(3 & (Integer.bitCount(valAll) ^ s)){
				case 0:
					s += s * b;
					break;
				case 1 :
					s += (valAll | d) ^ d & 0x14a;
					break;
				default:
					d += ((s | d) ^ s & 0x3be) + (seed + s) * 477;
			}
		}
		// High word rotateLeft(d, 13) ^ s ^ b, low word d; a null or empty array returns the mix
		// of the starting values.
		return (long) (Integer.rotateLeft(d, 13) ^ s ^ b) << 32 ^ d & 0xffffffffL;
	}

	//--------------------------------------------------------------
	// 33) hashPrefixedEntries => rekeys entries as prefix + key + hex hash
	//--------------------------------------------------------------
	public Map<String,String> hashPrefixedEntries(Map<String,String> src, String prefix)
	{
		int a  = seed;
		int bits = Integer.bitCount(a);
		int b  = 562456992;
		int c  = bits ^ 0x218669a0;
		Map<String,String> out = new LinkedHashMap<String,String>();
		// Null source gives an empty map; entries are not capped, and a null key becomes "null".
		if(src==null) return out;
		if(prefix==null) prefix="";
		for(Map.Entry<String,String> en : src.entrySet()){
			String k = String.valueOf(en.getKey());
			int hashK = k.hashCode();
			int t = a ^ (b + b) * 321;
			// The t terms cancel, leaving d = hashK - (t << (c & 31)).
			int d = t - ((t << (c & 31)) + (t - hashK));
			b += Integer.rotateRight(d, seed & 31) - b * c;
			if(c - b <= b)
			{
				a = d - ((b + d) * 903 - (b + hashK));
				c += b >>> (b & 31);
			}else{
				a = d + (seed * d ^ b + hashK);
			}
			// The loop runs once with shift = 0.
			for(int shift=0; shift<1; shift++)
			{
				if(Integer.rotateRight(c, b & 31) != c)
					b ^= Integer.highestOneBit(seed);
				else
					a -= b - shift;
			}
			c += (c ^ a) - ((hashK | c) ^ c & 0x2d6);
			// Parses as (rotateLeft(b, 22) - c) ^ a; equal generated keys overwrite earlier
			// entries.
			String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 22) - c ^ a);
			out.put(newKey, String.valueOf(en.getValue()));
		}
		return out;
	}
}
