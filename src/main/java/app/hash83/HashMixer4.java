/*
 * Derives deterministic outputs from the public seed field and the arguments: chunked strings,
 * bucket counts, keyed maps, folded 64-bit values, index searches and per-element transforms. Each
 * method copies seed into local registers, often XORed with an input or key. It then walks a
 * bounded prefix of its input (32 elements, 64 characters or a 16-by-16 matrix) and carries
 * registers such as state, h and mixed from one element to the next, so an element's result can
 * depend on the elements before it. No method writes a field, so calls do not affect each other,
 * but several methods read seed again inside their loops, so seed must not change while a call
 * runs. scrambleInt is the only method that uses another class of this program, HashMixer10.
 */
package app.hash83;

import hashing16.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}.
 */
public final class HashMixer4 {

	/**
	 * Starting value for every method's registers, so changing it changes every result. It is
	 * public and mutable, and callers that need repeatable output must keep it fixed between
	 * calls.
	 */
	public int seed	= 495238;
	public final long salt	= 580556988L;

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation is exactly that
     * prefix; a null or empty input gives an empty array. state is never reassigned, so only mixed
     * carries information from one character to the next, while t is rebuilt for each character.
     */
    public String[] splitChunks(String input){
        int state = seed;
        int mixed = 0x229A9A12 ^ Integer.bitCount(state);
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for(int i = 0; i < n; i++){
            char ch = s.charAt(i);
            // Because state still equals seed, this is seed + seed times 815, computed with int
            // wraparound.
            int t = (seed + state) * 815;
            for(int r = 3; r >= 0; r--){
                // Four rounds, with r counting 3, 2, 1, 0, add the state rotation minus t shifted
                // right by the character's low five bits into mixed. Then t absorbs (t & 0x2D5),
                // (t | r) and mixed rotated right by r.
                mixed += Integer.rotateLeft(state, state & 31) - (t >>> (ch & 31));
                t = t & 0x2D5 ^ (t | r) ^ Integer.rotateRight(mixed, r & 31);
            }
            // The recurring form (x | y) ^ y & K parses as (x | y) ^ (y & K), because & binds
            // tighter than ^.
            mixed = (mixed >> (state & 31)) + ((state | ch) ^ state & 0x1D4);
            int u = t ^ state ^ ((seed | mixed) ^ mixed & 0x347);
            cur.append(ch);
            // The character is appended before the test, so when the low three bits of the test
            // value are zero the chunk ends with this character and a new builder starts the next
            // chunk.
            if(((Integer.rotateLeft(u, 12) - mixed ^ state) & 7) == 0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the characters after the last boundary so none are dropped; an empty builder is
        // not added, so every returned chunk has at least one character.
        if(cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns 16 counters. Each of the first 64 characters adds (mixed & 3) + 1, a value from 1 to
     * 4, to one counter, so for n characters the counters sum to between n and 4n. A null or empty
     * input leaves all 16 counters at zero.
     */
    public int[] bucketCounts(String input){
        int state = seed;
        int h = 580557858;
        int mixed = Integer.reverseBytes(state) ^ 0x229A9C22;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] b = new int[16];
        for(int i = 0; i < n; i++){
            char ch = s.charAt(i);
            int sh = state & 31;
            int t = mixed ^ mixed >>> sh;
            // h subtracts (h << sh) ^ (state * mixed) and then adds state + t, with sh taken from
            // state's low five bits.
            h = h - (h << sh ^ state * mixed) + (state + t);
            int sq = state ^ state * state;
            // (sq + t) * 711 is computed with int wraparound, so the branch depends on the
            // overflowed product, not on the true magnitude of sq and t.
            if((sq + t) * 711 <= t){
                int current = seed;
                int u = ((sq | ch) ^ sq & 0x2F0) + (t >>> (current & 31));
                mixed = u + (h * u + ((current | sq) ^ sq & 0xB1));
            } else {
                mixed = t ^ Integer.rotateRight(h, h & 31);
            }
            // Parsed as sq - ((mixed >>> (ch & 31)) ^ (h - seed)): shift and subtraction bind
            // tighter than ^, so the character's low five bits choose the shift.
            state = sq - (mixed >>> (ch & 31) ^ h - seed);
            for(int r = 3; r >= 0; r--){
                // Four rounds with r from 3 to 0; each multiplies h + h by 137 and adds (seed | h)
                // ^ (h & 0x17B), then removes from state the value (state | r) ^ (state & 0x370).
                h += (h + h) * 137 + ((seed | h) ^ h & 0x17B);
                state -= (state | r) ^ state & 0x370;
            }
            // Masking with 0x7FFFFFFF clears the sign bit before % 16, so the index lies in 0..15.
            // For example, a test value of -5 becomes 0x7FFFFFFB, and 0x7FFFFFFB % 16 is 11.
            b[((Integer.rotateLeft(h, 3) - mixed ^ state) & 0x7FFFFFFF) % 16] += (mixed & 3) + 1;
        }
        return b;
    }

    /**
     * Combines a, b and seed into one int. t is symmetric in a and b, but left and shifted read a
     * alone, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b){
        int t = b ^ a ^ seed;
        int r = Integer.bitCount(t) ^ 0x229A9C4C;
        int left;
        // Compares (seed | t) ^ (t & 0x13A) with r, the bit count of t XORed with a constant, to
        // choose how left is built.
        if(((seed | t) ^ t & 0x13A) != r){
            // Subtraction binds tighter than ^, so the whole difference r - (r - a - 580557888) -
            // a is computed before the XOR with 0x229A9C4C.
            left = r - (r - a - 580557888) - a ^ 0x229A9C4C;
        } else {
            left = Integer.rotateLeft(r, r & 31) - (r ^ Integer.highestOneBit(a));
        }
        int m = left ^ t - left + (t - seed);
        Integer.reverse(m);
        for(int i=0;i<2;i++){
            m ^= m ^ m ^ (seed ^ t);
        }
        // The arithmetic shift by a's low five bits keeps m's sign, so a negative m gives a
        // negative shifted value.
        int shifted = m >> (a & 31);
        int w = m + (t ^ t);
        // Parsed as t ^ (rotateLeft(w ^ (w * w ^ (t ^ shifted)), 21) - shifted); the subtraction
        // happens before the outer XOR.
        return t ^ Integer.rotateLeft(w ^ (w * w ^ (t ^ shifted)), 21) - shifted;
    }

    /**
     * Folds up to the first 32 longs into one long, visiting them from index len - 1 down to 0.
     * For a 40-element array it reads arr[31] through arr[0] and ignores the rest. A null or empty
     * array skips the loop, so the result is built from the seed-derived starting registers alone.
     */
    public long foldLongs(long[] arr){
        int state = seed;
        int h = 580557463;
        int mixed = Integer.bitCount(state) ^ 0x229A9A97;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for(int i=0;i<len;i++){
            long v = arr[len-1-i];
            // XORs the upper 32 bits of v onto its lower 32 bits. Two longs with swapped halves
            // therefore give the same lo: 0x0000000100000002 and 0x0000000200000001 both give 3.
            int lo = (int)(v ^ v >>> 32);
            // Multiplication binds tighter than &, so op is the low two bits of (state + lo) * 69
            // and lies in 0..3.
            int op = (state + lo) * 69 & 3;
            switch(op){
                case 0: state -= Integer.rotateRight(mixed, mixed & 31); break;
                // mixed ^ mixed cancels, so this case sets mixed to h.
                case 1: mixed ^= mixed ^ h; break;
                case 2: h ^= mixed >>> (h & 31); break;
                case 3: state -= state >>> (mixed & 31) ^ mixed + mixed; break;
                default: h ^= Integer.rotateLeft(mixed, h & 31) ^ h >>> (h & 31); break;
            }
            int t = mixed - (state << (h & 31));
            int u;
            // Takes the first branch only when t rotated right by state's low five bits equals h
            // exactly.
            if(Integer.rotateRight(t, state & 31) == h){
                int p = h - seed * t;
                u = p + ((t | p) ^ t & 0x1C2);
            } else {
                u = h - t * t;
            }
            mixed = t ^ (Integer.reverse(lo) ^ u);
            h = u ^ u * state - (u >>> (u & 31));
            int w = state + h ^ ((state | state) ^ state & 0xB4);
            state = w - (w - seed ^ (Integer.lowestOneBit(h) ^ w));
        }
        // Builds the result from a high word, rotateLeft(h, 6) ^ state ^ mixed shifted up 32 bits,
        // and a low word, h & 0xFFFFFFFFL. Masking is needed because h is sign-extended when
        // widened: h = -1 widens to 0xFFFFFFFFFFFFFFFF, and the mask cuts it to 0x00000000FFFFFFFF
        // so it cannot flip the high word.
        return (long)(Integer.rotateLeft(h, 6) ^ state ^ mixed) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived test value equals x. It
     * returns -1 if none matches or the array is null or empty. The loop never breaks, so a later
     * match replaces an earlier one, and x also seeds state, so the same array gives different
     * test values for different x.
     */
    public int findMatchIndex(int[] arr, int x){
        int state = seed ^ x;
        int h = 580557754;
        int mixed = Integer.bitCount(state) ^ 0x229A9BBA;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for(int i=0;i<len;i++){
            int v = arr[i];
            // h does not change inside this loop, so all three rounds rotate mixed by the same
            // amount.
            for(int k=0;k<3;k++){
                mixed ^= Integer.rotateRight(mixed, h & 31);
            }
            h ^= (Integer.lowestOneBit(seed) ^ state) + Integer.rotateLeft(mixed, state & 31);
            int r = 2;
            // The do-while body runs twice, as r goes from 2 to 1 to 0. mixed + h == h holds
            // exactly when mixed is zero, even with wraparound.
            do {
                if(mixed + h == h) state += (h | h) ^ h & 0x39C;
                else h = state * mixed - (mixed >> (h & 31));
            } while(--r > 0);
            int current = seed;
            // Apart from the array index, v enters the registers only here, XORed into mixed just
            // before the match test.
            mixed = (mixed ^ mixed + current + current * mixed ^ v) - Integer.rotateLeft(state, h & 31);
            if((Integer.rotateLeft(h, 31) ^ state ^ mixed) == x) idx = i;
        }
        return idx;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex suffix. h and mixed carry from entry to entry, so each suffix depends
     * on every earlier entry, and a different iteration order of the same input gives different
     * suffixes. A null map returns an empty map, and a null prefix counts as empty.
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix){
        int state = seed;
        int h = 580557544;
        int mixed = Integer.bitCount(state) ^ 0x229A9AE8;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if(in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for(Map.Entry<String,String> e : in.entrySet()){
            // String.valueOf turns a null key into the text null, so a null key still yields an
            // entry; values are converted the same way when stored.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            state += h - h - (mixed - mixed);
            int r = 2;
            do {
                // Runs twice; each pass XORs mixed with (h ^ reverseBytes(seed)) plus state
                // rotated right by seed's low five bits, then sets h to state + mixed.
                mixed ^= (h ^ Integer.reverseBytes(seed)) + Integer.rotateRight(state, seed & 31);
                h = state + mixed;
            } while(--r > 0);
            int current = seed;
            int t = mixed + (state * current + (mixed - current));
            h = h + h + (state * 625 + Integer.rotateLeft(t, t & 31));
            // The key's hashCode enters here, multiplied by 7 after adding h, so keys with equal
            // hash codes at the same position get equal suffixes.
            mixed = t ^ (kh + h) * 7;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, from 1
            // to 8 characters; -1 prints as ffffffff. If two entries produce the same new key, the
            // later value replaces the earlier one, and LinkedHashMap keeps the position of the
            // first.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 2) ^ state ^ mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes x through HashMixer10.mixInt on a new instance for each call and XORs in seed. It
     * then runs four rounds of conditional mixing between m and code and finishes with a 28-bit
     * rotation.
     */
    public int scrambleInt(int x){
        int h = new HashMixer10().mixInt(x) ^ seed;
        int m = Integer.bitCount(h) ^ 0x229A9A30;
        int current = seed;
        int code = 0x229A9A30 ^ h * current + (Integer.bitCount(current) ^ h);
        int r = 4;
        do {
            // (h ^ code) == h holds only when code is zero; otherwise code absorbs its own
            // highest-bit term and a multiple of m + h.
            if((h ^ code) == h) m = (h << (m & 31)) + (Integer.bitCount(code) ^ h);
            else code ^= (Integer.highestOneBit(h) ^ code) - (m + h) * 307;
        } while(--r > 0);
        // Parsed as h ^ (rotateLeft(code ^ ((m | h) ^ (m & 0xA7)) ^ lowestOneBit(m), 28) + m).
        return h ^ Integer.rotateLeft(code ^ ((m | h) ^ m & 0xA7) ^ Integer.lowestOneBit(m), 28) + m;
    }

    /**
     * Returns a new array of up to 32 values. Each input is multiplied by an integer factor from 1
     * to 128 and divided by |mixed| + 1. The registers never read the input values, so the factors
     * and divisors depend only on seed and index, and two arrays of the same length are scaled by
     * the same ratios index by index.
     */
    public double[] scaleValues(double[] v){
        int state = seed;
        int h = 580557978;
        int mixed = Integer.reverseBytes(state) ^ 0x229A9C9A;
        int len = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[len];
        for(int i=0;i<len;i++){
            Double.doubleToLongBits(v[i]);
            for(int k=0;k<3;k++){
                // h * state < state is evaluated after int wraparound, so it is not a sign test on
                // h.
                if(h * state < state) mixed ^= state ^ mixed;
                else mixed = mixed - h ^ mixed * state;
            }
            // t is mixed minus ((mixed | state) ^ (mixed & 0x116)); mixed then becomes t + 2u,
            // with u = t ^ state.
            int t = mixed - ((mixed | state) ^ mixed & 0x116);
            int u = t ^ state;
            mixed = t + (u + u);
            state -= (mixed << (mixed & 31)) + ((mixed | state) ^ mixed & 0x16F);
            int current = seed;
            h += state + current + current * h;
            // The low seven bits plus 1.0 give the factor: 0x7F gives 128 and 0 gives 1. Casting
            // mixed to double before Math.abs keeps Integer.MIN_VALUE positive as 2147483648.0,
            // and the divisor is at least 1.0, so it is never zero. NaN inputs stay NaN and zero
            // inputs stay zero.
            out[i] = v[i] * (((Integer.rotateLeft(h, 26) + mixed ^ state) & 0x7F) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as findMatchIndex: the last index whose test value equals x, or -1. v is read
     * only when the first branch below is taken.
     */
    public int findLastMatch(int[] arr, int x){
        int state = seed ^ x;
        int h = 580557695;
        int mixed = Integer.reverse(state) ^ 0x229A9B7F;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for(int i=0;i<len;i++){
            int v = arr[i];
            state -= (mixed | state) ^ mixed & 0x64;
            // The two h terms cancel, so h becomes Integer.reverse(h).
            h ^= Integer.reverse(h) ^ h;
            int dbl = h + h;
            int c2 = mixed - dbl * 959;
            // Parsed as ((state | c2) ^ (state & 0x21F)) > h, a signed comparison of the mixed
            // value with h.
            if(((state | c2) ^ state & 0x21F) > h){
                int c3 = (c2 ^ v) - (c2 + h);
                state = c3 ^ ((c2 | c3) ^ c2 & 0x86) + dbl * 873;
            } else {
                c2 += h ^ h;
            }
            // Parsed as c2 - ((state | h) ^ (state & 0x220) ^ (c2 >> (h & 31))); the arithmetic
            // shift carries c2's sign bit.
            int c4 = c2 - ((state | h) ^ state & 0x220 ^ c2 >> (h & 31));
            for(int k=0;k<3;k++){
                h ^= Integer.reverseBytes(c4) ^ state ^ (state ^ c4);
                // The rotation uses seed's low five bits, so it is the same for every element and
                // every round.
                c4 -= (c4 | k) ^ c4 & 0x3A4 ^ Integer.rotateLeft(c4, seed & 31);
            }
            mixed = c4 ^ Integer.reverse(c4) ^ (h ^ h);
            if((Integer.rotateLeft(h, 30) ^ state ^ mixed) == x) idx = i;
        }
        return idx;
    }

    /**
     * Reads the first 64 characters from last to first, so the chunks together spell that prefix
     * reversed; for "abc" the characters arrive as c, b, a. state is never reassigned in the loop.
     * A chunk closes when bit 2 of the test value is clear.
     */
    public String[] splitReversedChunks(String input){
        int state = seed;
        int h = 580557356;
        int mixed = Integer.reverse(state) ^ 0x229A9A2C;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = s.charAt(n-1-i);
            if(h + mixed < state){
                h = h - Integer.rotateLeft(h, seed & 31) + (Integer.rotateRight(mixed, mixed & 31) - (state >>> (state & 31)));
            } else {
                Integer.lowestOneBit(state);
            }
            int current = seed;
            // The two logical shifts are masked separately, so a shift count of 20 shifts 40 bits
            // in total and leaves 0, whereas a single shift by 40 would be masked to 8.
            mixed = h >>> (current & 31) >>> (current & 31) ^ (state ^ state);
            cur.append(ch);
            if(((Integer.rotateLeft(h, 21) - mixed ^ state) & 4) == 0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if(cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives two positive longs from a and b, finds their greatest common divisor by Euclid's
     * method, and XORs it with a mix of q, code and mixed. The result is a long because the gcd
     * can exceed the int range when a or b is Integer.MIN_VALUE.
     */
    public long pairHash(int a, int b){
        int t = a ^ b ^ seed;
        int code = 580557845;
        int mixed = Integer.reverseBytes(t) ^ 0x229A9C15;
        int m = t ^ (580557845 + mixed) * 525;
        // Parsed as ((m | mixed) ^ (m & 0x3D2)) & 3, which lies in 0..3; the default branch
        // handles 3.
        switch(((m | mixed) ^ m & 0x3D2) & 3){
            case 0: m ^= ((0x229A9C15 | m) ^ 1) + 580557845 * a; break;
            case 1: code = 580557845 >> (mixed & 31); break;
            case 2: code = 580557845 + ((seed + m) * 693 + (mixed - 580557845)); break;
            default: mixed += m * a; break;
        }
        int p = m * code - (m ^ mixed);
        int current = seed;
        int q = p ^ p + current + (current + code);
        // Math.abs on the widened long turns Integer.MIN_VALUE into 2147483648 without overflow,
        // and adding a low byte plus 1 keeps x and y at least 1, so the gcd is at least 1 and the
        // loop ends.
        long x = Math.abs((long) a) + (q & 0xFF) + 1L;
        long y = Math.abs((long) b) + (code & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while(true){
            long prev = x;
            x = y;
            // Once x reaches 0, prev holds the gcd. For example, x = 5 and y = 7 step through
            // (7,5), (5,2), (2,1), (1,0), so the gcd is 1. The int mix is sign-extended before the
            // XOR, so a negative mix sets all upper 32 bits.
            if(x == 0L) return prev ^ (q ^ Integer.rotateLeft(code, 31) ^ mixed);
            y = prev % x;
        }
    }

    /**
     * Mixes x with seed through one round of state and h updates, then combines three derived
     * terms and rotates the result by 15.
     */
    public int mixValue(int x){
        int state = seed ^ x;
        int h = 580557630;
        int mixed = Integer.reverseBytes(state) ^ 0x229A9B3E;
        // This loop body runs exactly once, with i = 1.
        for(int i=1;i>0;i--){
            state ^= Integer.rotateRight(h, state & 31) - (mixed + h) * 323;
            h += h - seed - (state ^ mixed);
        }
        int t = h ^ h * state;
        int u = state + ((mixed + x) * 623 + (mixed + state) * 595);
        // The arithmetic shift by x's low five bits keeps t's sign, so w = t + (t >> s) can still
        // wrap around.
        int w = t + (t >> (x & 31));
        // The two mixed terms cancel, so hi equals Integer.highestOneBit(seed).
        int hi = mixed ^ (Integer.highestOneBit(seed) ^ mixed);
        // Parsed as (rotateLeft((w * u + (mixed + w) * 119) ^ w, 15) - hi) ^ u.
        return Integer.rotateLeft(w * u + (mixed + w) * 119 ^ w, 15) - hi ^ u;
    }

    /**
     * Renames keys like prefixKeys, but state stays equal to seed and no register carries between
     * entries. Each hex suffix therefore depends only on the key's hashCode and seed, keys with
     * equal hash codes get the same suffix, and the entry order does not affect suffixes. Null
     * inputs follow the same rules as in prefixKeys.
     */
    public Map<String,String> prefixKeysHex(Map<String,String> in, String prefix){
        int state = seed;
        Integer.reverse(state);
        Map<String,String> out = new LinkedHashMap<String,String>();
        if(in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for(Map.Entry<String,String> e : in.entrySet()){
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int r = 4;
            int current;
            int sum;
            // After the loop, current equals seed and sum equals state + seed with wraparound; the
            // do-while runs at least once, which Java requires before both are read below.
            do {
                current = seed;
                sum = state + current;
            } while(--r > 0);
            int t = sum - (state >>> (sum & 31));
            int u = (state | current) ^ state & 0x3BC;
            for(int i=0;i<2;i++){
                // Two rounds shift u left by t's low five bits and subtract u ^ state, so u
                // depends on seed alone.
                u = (u << (t & 31)) - (u ^ state);
            }
            // Parsed as (kh + t) ^ ((seed | state) ^ (state & 0x21F)) ^ t; the key's hashCode is
            // the only per-entry input.
            int w = kh + t ^ ((seed | state) ^ state & 0x21F) ^ t;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(u + ((state | state) ^ state & 0xF), 17) + w ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int. Like mixPair, it starts from the symmetric t but later
     * adds a alone, so the argument order matters.
     */
    public int combineInts(int a, int b){
        int t = b ^ a ^ seed;
        int h = 580557439;
        int mixed = Integer.reverse(t) ^ 0x229A9A7F;
        // This loop body runs exactly once. The branch compares mixed rotated right by h's low
        // five bits with mixed itself.
        for(int i=1;i>0;i--){
            int sh = h & 31;
            if(Integer.rotateRight(mixed, sh) <= mixed) t += mixed + mixed - (mixed - h);
            else h -= Integer.rotateRight(t, seed & 31) - Integer.rotateLeft(mixed, sh);
        }
        int u = h ^ (t * t ^ (t + a) * 639);
        int w = mixed - a ^ mixed;
        int p = w + Integer.rotateLeft(u, seed & 31);
        // Parsed as (((t + mixed) * 455 ^ (u + a)) - w) ^ ((w | u) ^ (w & 0x300)) ^ (rotateLeft(u,
        // 2) - p).
        return ((t + mixed) * 455 ^ u + a) - w ^ ((w | u) ^ w & 0x300) ^ Integer.rotateLeft(u, 2) - p;
    }

    /**
     * Maps each of up to 32 ints to a new int and returns an empty array for null. h, state and
     * mixed carry over between elements, so out[i] can depend on v[0] through v[i] as well as on
     * seed.
     */
    public int[] transformInts(int[] v){
        int state = seed;
        int h = 580557377;
        int mixed = Integer.reverse(state) ^ 0x229A9A41;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int x = v[i];
            int current = seed;
            int t;
            // Takes the first branch only when mixed * seed, after wraparound, equals the element
            // exactly; otherwise t is state squared.
            if(mixed * current == x){
                int u = mixed ^ (current * h ^ state + x);
                t = u + ((state + u) * 275 - Integer.rotateRight(h, state & 31));
            } else {
                t = state * state;
            }
            int r = 3;
            do {
                // The do-while runs three times, as r goes 3, 2, 1. When (seed + h) * 231 exceeds
                // 28 after wraparound, h absorbs the element as (h + x) * 281; otherwise t is
                // reduced by a shifted h and t's own reversal.
                if((seed + h) * 231 > 28) h = (h + x) * 281;
                else t -= h >> (r & 31) ^ (Integer.reverse(t) ^ t);
            } while(--r > 0);
            int w = h ^ t;
            h -= Integer.highestOneBit(w) ^ w;
            state = w ^ ((seed + t) * 193 ^ (h ^ h));
            mixed = t ^ (t + state) * 295;
            // Parsed as (rotateLeft(h, 19) + mixed) ^ state.
            out[i] = Integer.rotateLeft(h, 19) + mixed ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into forward chunks, like splitChunks, but state is updated
     * for each character. A chunk closes when the low two bits of the test value are zero.
     */
    public String[] splitAltChunks(String input){
        int state = seed;
        int h = 580557417;
        int mixed = Integer.reverse(state) ^ 0x229A9A69;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = s.charAt(i);
            // The character is multiplied into mixed here, so a zero character adds only h -
            // mixed.
            int t = mixed * ch + (h - mixed);
            int u = state + (Integer.bitCount(h) ^ t);
            int sh = u & 31;
            Integer.rotateRight(u, sh);
            for(int r=0;r<2;r++){
                t = Integer.rotateRight(h, h & 31) ^ (seed ^ u);
            }
            mixed = t - (t + h - (u + ch) * 209);
            h = Integer.rotateLeft(u, h & 31) + (mixed - ch);
            // Parsed as u ^ ((u << sh) - u * u); sh is u's own low five bits.
            state = u ^ (u << sh) - u * u;
            cur.append(ch);
            if(((Integer.rotateLeft(h, 5) ^ state ^ mixed) & 3) == 0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if(cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f. A null element counts under the empty string plus a suffix. The registers carry across
     * elements, so the same string at two positions can get different suffixes and be counted
     * separately. The map keeps first-insertion order.
     */
    public Map<String,Integer> countOccurrences(String[] strings){
        int state = seed;
        int h = 580557851;
        int mixed = Integer.bitCount(state) ^ 0x229A9C1B;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String s = strings[i];
            // Hash of the untrimmed string, so " a" and "a" hash differently even though both trim
            // to "a"; it feeds h only through case 1.
            int sh = (s == null) ? 0 : s.hashCode();
            for(int k=0;k<3;k++){
                if(((h | state) ^ h & 0x1A9) != mixed) state ^= (state << (state & 31)) - Integer.rotateLeft(state, seed & 31);
                else state = ((seed | mixed) ^ mixed & 0x199) - (state ^ h);
            }
            int current = seed;
            int t = (h + state) * 7 + (state >> (current & 31));
            // Parsed as 3 & (t + t); addition binds tighter than &.
            switch(3 & t + t){
                case 0: t = current * state - (t ^ state); break;
                case 1: h ^= (sh ^ h) + (Integer.highestOneBit(current) ^ state); break;
                default: h = Integer.rotateRight(t, h & 31); break;
            }
            int u = t - ((h | h) ^ h & 0x230);
            state = (state | u) ^ u & 0x1BC;
            mixed = u * h;
            // The & 31 limits the suffix to 0..31, printed as one or two hex digits: 26 on "ab"
            // gives the key ab1a, and 5 gives ab5.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) ^ state ^ mixed) & 31);
            Integer c = m.get(key);
            // A missing key starts at 1; an existing count is unboxed, incremented and stored
            // again.
            m.put(key, (c == null) ? 1 : (c + 1));
        }
        return m;
    }

    /**
     * Walks at most 16 rows and at most 16 columns per row. Null rows are skipped, and a ragged
     * matrix is read by each row's own length; a null or empty matrix returns a value built from
     * seed alone.
     */
    public long mixMatrix(int[][] mat){
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x229A995F;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for(int r=0;r<rows;r++){
            int[] row = mat[r];
            if(row == null) continue;
            int cols = Math.min(row.length, 16);
            for(int c=0;c<cols;c++){
                int v = mat[r][c];
                int t = state ^ (0x229A995F ^ state) - (Integer.highestOneBit(seed) ^ h);
                int u = t - (580557151 * h - (Integer.reverseBytes(h) ^ t));
                Integer.highestOneBit(580557151);
                Integer.highestOneBit(h);
                for(int i=0;i<4;i++){
                    h ^= (u << 31) - (u >> (seed & 31));
                }
                // Parsed as h ^ reverseBytes(580557151) ^ (580557151 - v); the element enters the
                // registers only here.
                h = h ^ Integer.reverseBytes(580557151) ^ 580557151 - v;
                state = (Integer.bitCount(580557151) ^ h) - (u + h);
            }
        }
        // The high word is ((rotateLeft(580557151, 4) + h) ^ state) shifted up 32 bits; the low
        // word is masked to 32 bits as in foldLongs.
        return (long)(Integer.rotateLeft(580557151, 4) + h ^ state) << 32 ^ 580557151 & 0xFFFFFFFFL;
    }

    /**
     * Produces one running 64-bit value per element for up to 32 elements. Each out[i] is the XOR
     * of the per-element words of elements 0 through i, so out[i] ^ out[i - 1] recovers element
     * i's word; out[0] is that word alone.
     */
    public long[] cumulativeHashes(int[] arr){
        int state = seed;
        int h = 580557301;
        int mixed = Integer.reverseBytes(state) ^ 0x229A99F5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int x = arr[i];
            int r = h * x;
            state = state + (mixed + state) * 775 ^ Integer.rotateRight(r, r & 31);
            // Evaluated after wraparound: without overflow, state - r > state holds exactly when r
            // is negative, and an overflowing subtraction reverses that.
            if(state - r > state) state -= seed * r;
            else mixed ^= (r | 1) ^ r & 0x391;
            // The four operands are captured before the loop. Each round then combines one
            // captured operand with the r left by the round before.
            int[] ops = new int[] { Integer.reverse(state) ^ mixed, r * state, Integer.highestOneBit(state) ^ mixed, mixed - r };
            for(int k=0;k<4;k++){
                r ^= Integer.rotateRight(r, state & 31) - ops[k] * r;
            }
            int d = state - x;
            h = d + (state ^ mixed ^ d);
            // Builds a word from rotateLeft(h, 21) + mixed, XORed with state, in the high half and
            // h masked to 32 bits in the low half, then XORs it into the running accumulator.
            acc ^= (long)(Integer.rotateLeft(h, 21) + mixed ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same contract as findMatchIndex: the last index whose test value equals x, or -1 for a null,
     * empty or matchless array.
     */
    public int findIndexOf(int[] arr, int x){
        int state = seed ^ x;
        int h = 580557036;
        int mixed = Integer.reverseBytes(state) ^ 0x229A98EC;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for(int i=0;i<len;i++){
            int v = arr[i];
            int m = h + ((h | v) ^ h & 0x31B);
            // Parsed as ((state | v) ^ (state & 0xD4)) == m; only an exact match takes the first
            // branch.
            if(((state | v) ^ state & 0xD4) == m){
                mixed = mixed - (m - mixed - (state - seed)) ^ v + state;
            } else {
                mixed = Integer.rotateRight(state, mixed & 31);
            }
            h = m + (state - mixed) ^ Integer.rotateLeft(mixed, mixed & 31) - (state - seed);
            if((Integer.rotateLeft(h, 18) + mixed ^ state) == x) idx = i;
        }
        return idx;
    }

    /**
     * Mixes x with seed. One of two branches adjusts state or h, and then three derived terms, t,
     * u and w, are combined with a 21-bit rotation.
     */
    public int mixInt(int x){
        int state = seed ^ x;
        int h = 580557562;
        int mixed = Integer.reverse(state) ^ 0x229A9AFA;
        // Compares mixed rotated right by 26 with the constant 9; in most cases the first branch
        // runs, and it replaces state with an arithmetic shift of mixed.
        if(Integer.rotateRight(mixed, 26) != 9){
            state = mixed >> ((state ^ (mixed * x ^ (Integer.reverseBytes(seed) ^ state))) & 31);
        } else {
            h = 580557562 - Integer.rotateLeft(mixed, seed & 31);
        }
        int t = h + (mixed + h) * 441;
        int u = (state ^ (seed ^ state) - (t + t) * 785 ^ mixed) - (t ^ x);
        // mixed - mixed cancels, so w is x * u with wraparound.
        int w = mixed - mixed + x * u;
        int p = u + (Integer.rotateLeft(t, t & 31) ^ Integer.rotateRight(w, w & 31));
        // Parsed as (rotateLeft(t, 21) + w) ^ p.
        return Integer.rotateLeft(t, 21) + w ^ p;
    }

    /**
     * Produces one output character for each of the first 64 input characters. Each output
     * character is in 32..95, the printable range from space to underscore, because the low six
     * bits of the test value are added to 32.
     */
    public String scrambleText(String input){
        int state = seed;
        int h = 580557518;
        int mixed = Integer.reverseBytes(state) ^ 0x229A9ACE;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = s.charAt(i);
            state = state + h ^ (Integer.lowestOneBit(mixed) ^ h);
            int t = Integer.bitCount(mixed) ^ h;
            int current = seed;
            h -= t + (state + current);
            int u = mixed ^ (h ^ h ^ mixed - current);
            // Parsed as (state << (ch & 31)) & 3. When the character's low five bits are 2 or
            // more, the selector is 0; for 'A' (65 & 31 = 1) it is bit 0 of state moved to bit 1,
            // so 0 or 2.
            switch(state << (ch & 31) & 3){
                case 0: state ^= u + h + (Integer.reverseBytes(h) ^ h); break;
                case 1: u = state * h; break;
                case 2: state ^= Integer.bitCount(u); break;
                case 3: h += (Integer.bitCount(h) ^ u) - ((state | state) ^ state & 0x287); break;
                default: h = h & 0x1A6 ^ (h | u); break;
            }
            // bitCount(state) ^ u differs from u unless the bit count is zero, so the first branch
            // runs whenever state is nonzero.
            if((Integer.bitCount(state) ^ u) != u){
                u += (seed ^ u) + (Integer.highestOneBit(u) ^ state);
                // The arithmetic shift of u by its own low five bits, minus (u - ch), brings the
                // character into state a second time.
                state += (u >> (u & 31)) - (u - ch);
            } else {
                h ^= (u + h) * 531;
            }
            mixed = u - (h + h + ((seed | u) ^ u & 7));
            sb.append((char)(((Integer.rotateLeft(h, 27) ^ state ^ mixed) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of up to 32 ints to a new int and returns an empty array for null; h, state and
     * mixed carry between elements.
     */
    public int[] shiftInts(int[] v){
        int state = seed;
        int h = 580557110;
        int mixed = Integer.reverse(state) ^ 0x229A9936;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int k = v[i];
            if(((mixed ^ Integer.lowestOneBit(mixed)) & 3) == 1){
                h ^= k * h - ((h | state) ^ h & 0x257);
            }
            int current = seed;
            mixed = (h + current) * 597 + ((state | h) ^ state & 0x1FF);
            state -= Integer.rotateRight(h, current & 31);
            // Two passes; each recomputes j as 2 * state and updates h from j and (mixed + h) *
            // 327.
            for(int r=2;r>0;r--){
                int j = state + state;
                h = h - (j - (mixed + h) * 327) + j * 689;
            }
            h = h ^ Integer.lowestOneBit(h) ^ (Integer.lowestOneBit(mixed) ^ state);
            // Parsed as (rotateLeft(h, 2) - mixed) ^ state.
            out[i] = Integer.rotateLeft(h, 2) - mixed ^ state;
        }
        return out;
    }

    /**
     * Same key-and-count scheme as countOccurrences, with the suffix taken from rotateLeft(h, 22)
     * ^ state ^ mixed and the registers carrying across elements.
     */
    public Map<String,Integer> countTrimmed(String[] strings){
        int state = seed;
        int h = 580557899;
        int mixed = Integer.bitCount(state) ^ 0x229A9C4B;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String s = strings[i];
            int sh = (s == null) ? 0 : s.hashCode();
            int[] parts = new int[3];
            int t = mixed - (mixed - state);
            parts[0] = state + h;
            parts[1] = state - state;
            // Arithmetic shift of t by its own low five bits, so the sign of t is kept.
            parts[2] = t >> (t & 31);
            for(int k=0;k<3;k++){
                state = (h + t) * 247 - ((parts[k] | h) ^ h & 0x329);
            }
            int u = (Integer.highestOneBit(sh) ^ h) + (t + t) * 909 + (h + state) * 155;
            h -= u * u - (Integer.bitCount(u) ^ state);
            int w = h >>> (sh & 31);
            // Chooses the branch by comparing h >>> (sh & 31) with the hash code itself.
            if(w != sh){
                mixed = u - (Integer.rotateRight(state, seed & 31) + (state + state));
                state += state - seed;
            } else {
                mixed = w - u * seed;
            }
            state += mixed >> (state & 31) ^ (h ^ mixed);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 22) ^ state ^ mixed) & 31);
            Integer c = m.get(key);
            m.put(key, (c == null) ? 1 : (c + 1));
        }
        return m;
    }

    /**
     * Same key-and-count scheme as countOccurrences, with the string's hash code entering both
     * mixed and state for each element.
     */
    public Map<String,Integer> countTrimmedHex(String[] strings){
        int state = seed;
        int h = 580557147;
        int mixed = Integer.bitCount(state) ^ 0x229A995B;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String s = strings[i];
            int sh = (s == null) ? 0 : s.hashCode();
            // Reduces to mixed = (seed ^ mixed) - sh, because the leading mixed terms cancel under
            // wraparound.
            mixed -= mixed + sh - (seed ^ mixed);
            for(int k=0;k<2;k++){
                if(mixed + h != state) h -= seed + mixed;
                else h ^= Integer.rotateLeft(state, seed & 31) - (h - state);
            }
            int current = seed;
            state = (state ^ (Integer.reverseBytes(current) ^ h ^ (state + current) * 771)) - (sh + h);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 30) ^ state ^ mixed) & 31);
            Integer c = m.get(key);
            m.put(key, (c == null) ? 1 : (c + 1));
        }
        return m;
    }

    /**
     * Same contract as findMatchIndex: the last index whose test value equals x, or -1. Here the
     * test value also shifts state by the element's low five bits.
     */
    public int findMatchLast(int[] arr, int x){
        int state = seed ^ x;
        int h = 0x229A9C4C ^ Integer.reverse(state);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for(int i=0;i<len;i++){
            int v = arr[i];
            state = state - (state + v) + (h + v);
            int t = h >>> (seed & 31);
            for(int k=1;k>0;k--){
                h -= (seed ^ t) + (Integer.bitCount(h) ^ h);
                t += seed + state ^ t - h;
            }
            // The branch depends on whether t ^ h equals the element exactly.
            if((t ^ h) == v){
                int current = seed;
                state += h << (t * current - (t ^ current) & 31) ^ state << (state & 31);
            } else {
                h ^= (state | state) ^ state & 0x194;
            }
            h -= (seed | h) ^ h & 0xA4;
            if((Integer.rotateLeft((Integer.highestOneBit(state) ^ h) + (state << (v & 31)), 6) ^ state ^ h) == x) idx = i;
        }
        return idx;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64
     * entries. n also seeds state, so the sequence for 5 need not be a prefix of the sequence for
     * 6.
     */
    public List<Long> hashSequence(int n){
        int state = seed ^ n;
        int h = 580557554;
        int mixed = Integer.reverse(state) ^ 0x229A9AF2;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for(int i=0;i<len;i++){
            int current = seed;
            // Compares a seed-and-mixed value with the loop index i, so the same registers can
            // take different branches at different positions.
            if(((mixed | current) ^ mixed & 0x2A9) < i){
                state ^= current + mixed;
                h += Integer.reverseBytes(state) ^ state ^ state * i;
            } else {
                mixed = mixed + i + (mixed ^ Integer.reverse(h));
            }
            int t = h - (h + h) * 893;
            int u = Integer.bitCount(t) ^ mixed;
            h = t ^ Integer.reverse(i) ^ u;
            state += h >> (h & 31);
            int latest = seed;
            if(mixed - latest >= 1) h ^= (latest + h) * 353;
            else state -= (state + h) * 293;
            // Packs rotateLeft(h, 24) ^ state ^ mixed into the high 32 bits and h into the low 32
            // bits, as in foldLongs.
            out.add(Long.valueOf((long)(Integer.rotateLeft(h, 24) ^ state ^ mixed) << 32 ^ h & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs in forward order, reducing each to an int by XORing its two
     * halves; null or empty input returns a value built from seed alone.
     */
    public long foldLongsAlt(long[] arr){
        int state = seed;
        int h = 580557176;
        int mixed = Integer.reverse(state) ^ 0x229A9978;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for(int i=0;i<n;i++){
            long v = arr[i];
            int lo = (int)(v ^ v >>> 32);
            int t = mixed - (state * h - (state - mixed));
            // h << (state & 31) is a signed int, so this compares the shifted value, which can
            // have turned negative, with state.
            if(h << (state & 31) < state){
                h = h + (Integer.reverseBytes(t) ^ t) - (t >> (t & 31));
            } else {
                state ^= state - lo - t * h;
            }
            mixed = t - (state + (t + lo - (h >>> (state & 31))) ^ lo);
            int rot = Integer.rotateLeft(h, h & 31);
            int sh = mixed & 31;
            state = rot ^ h << sh;
            int r = 2;
            // The do-while body runs twice, with the rotation amount sh fixed from mixed.
            do {
                if(((seed | h) ^ h & 0xCF) <= mixed) h ^= (state >>> (h & 31)) + (h - lo);
                else state = Integer.rotateRight(h, sh);
            } while(--r > 0);
        }
        return (long)(Integer.rotateLeft(h, 16) ^ state ^ mixed) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Groups up to 32 values into buckets 0..14 of a TreeMap, so the buckets iterate in ascending
     * order and only buckets that receive a value appear. Elements are visited from index n - 1
     * down to 0, so each list holds its values in reverse input order, and each stored value is v
     * ^ mixed, not v.
     */
    public Map<Integer,List<Integer>> bucketByHash(int[] arr){
        int state = seed;
        int h = 580557831;
        int mixed = Integer.bitCount(state) ^ 0x229A9C07;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> map = new TreeMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int v = arr[n-1-i];
            // The mixed terms cancel, so t is Integer.highestOneBit(v).
            int t = mixed ^ (Integer.highestOneBit(v) ^ mixed);
            int u = state * t;
            int sh = h & 31;
            if(Integer.rotateLeft(u, sh) >= t){
                Integer.rotateLeft(h, seed & 31);
                mixed = (u + h) * 957;
            } else {
                mixed = t - ((t ^ h) - (Integer.reverseBytes(u) ^ t));
            }
            int w = h ^ (mixed >>> sh) + (u + h) * 479;
            state = u + (w ^ v ^ Integer.rotateRight(mixed, u & 31));
            h = w ^ state >> (v & 31);
            // This loop runs once, with r = 0, so the else branch doubles state.
            for(int r=0;r>=0;r--){
                if(Integer.rotateLeft(h, mixed & 31) > h) state -= Integer.rotateLeft(state, state & 31) ^ (mixed + mixed) * 875;
                else state += state + r;
            }
            // Clearing the sign bit before % 15 keeps the bucket index in 0..14.
            int idx = ((Integer.rotateLeft(h, 23) + mixed ^ state) & 0x7FFFFFFF) % 15;
            List<Integer> list = map.get(idx);
            if(list == null){ list = new ArrayList<Integer>(); map.put(idx, list); }
            list.add(Integer.valueOf(v ^ mixed));
        }
        return map;
    }

    /**
     * Same contract as findMatchIndex: the last index whose test value equals x, or -1; the
     * element enters only in the final state update.
     */
    public int findIndexAlt(int[] arr, int x){
        int state = seed ^ x;
        int h = Integer.reverseBytes(state) ^ 0x229A9C4D;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for(int i=0;i<len;i++){
            int v = arr[i];
            int current = seed;
            h = (h - (h * state + (state ^ current)) + current) * 991;
            for(int k=0;k<4;k++){
                // The rotation is the identity when seed's low five bits are 0, or when state is 0
                // or -1; in those cases the first branch runs.
                if(Integer.rotateLeft(state, seed & 31) == state) state += 580557901 - h ^ state - seed;
                else state -= h - seed;
            }
            int r = 2;
            do {
                int t = h ^ 0x229A9C4D;
                // Runs twice, with r = 2 then 1; state takes the bit-count form only when h ^
                // 0x229A9C4D equals that r.
                state -= t == r ? Integer.bitCount(state) ^ h : t + (580557901 >>> (seed & 31));
            } while(--r > 0);
            state -= (580557901 >> (seed & 31)) - v * state;
            if((Integer.rotateLeft(580557901, 11) ^ state ^ h) == x) idx = i;
        }
        return idx;
    }

    /**
     * Mixes x with seed by choosing one of four adjustments of m or h by their low two bits, then
     * combines the results with a 21-bit rotation.
     */
    public int mixScalar(int x){
        int state = seed ^ x;
        // Parsed as reverseBytes(state) ^ 0x229A9AB4 ^ (0 - (state - x)).
        int h = Integer.reverseBytes(state) ^ 0x229A9AB4 ^ 0 - (state - x);
        int code = state * 580557492;
        int m = 580557492 + (580557492 + x) * 157 - (h - h);
        // Parsed as (h + m) & 3, which is always in 0..3.
        switch(h + m & 3){
            case 0: m = code + h; break;
            case 1: h = x + code - (seed + code) * 663; break;
            case 2: m += (seed | m) ^ m & 0x1FF; break;
            default: h -= (m ^ x) - (Integer.lowestOneBit(x) ^ code); break;
        }
        return Integer.rotateLeft(m, 21) ^ code ^ h;
    }

    /**
     * Returns one int for each of up to 32 elements, built from h, state and mixed, which carry
     * from one element to the next; null gives an empty array.
     */
    public int[] transformIntsAlt(int[] v){
        int state = seed;
        int h = 580557481;
        int mixed = Integer.reverse(state) ^ 0x229A9AA9;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int x = v[i];
            int current = seed;
            int t = h + (mixed + current);
            int u = t + (current + t ^ mixed - state);
            Integer.bitCount(x);
            Integer.rotateRight(mixed, seed & 31);
            // Subtracts u ^ state from mixed three times; u and state are fixed during the loop.
            for(int k=0;k<3;k++){
                mixed -= u ^ state;
            }
            h = mixed + state - (Integer.bitCount(state) ^ mixed);
            mixed ^= (mixed + mixed) * 379;
            // Packs h rotated left by 8, state and mixed into one output value by XOR.
            out[i] = Integer.rotateLeft(h, 8) ^ state ^ mixed;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs from index count - 1 down to 0, like foldLongs, with a
     * different set of mixing steps.
     */
    public long foldLongsB(long[] arr){
        int state = seed;
        int h = 580557754;
        int mixed = Integer.reverseBytes(state) ^ 0x229A9BBA;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        for(int i=0;i<count;i++){
            long lv = arr[count-1-i];
            int lo = (int)(lv ^ lv >>> 32);
            int t = mixed - ((h | mixed) ^ h & 0x3E ^ (mixed + h) * 787);
            int u;
            // (t + h) * 407 is computed with wraparound; only an exact equality with state takes
            // the else branch.
            if((t + h) * 407 != state){
                u = t - (Integer.highestOneBit(lo) ^ t);
                h = ((state | lo) ^ state & 0x2B9) - (h ^ u);
            } else {
                u = t + (state - lo);
            }
            int w = u - (Integer.reverseBytes(lo) ^ u);
            int p = w - (((seed | h) ^ h & 0x315) - (w ^ h));
            mixed = p + (p << (h & 31)) ^ (h - state ^ (h + lo) * 955);
            // Compares state rotated right by mixed's low five bits with state itself to choose
            // between rotating h and resetting state from seed and h.
            if(Integer.rotateRight(state, mixed & 31) <= state) h ^= Integer.rotateRight(h, lo & 31);
            else state = (seed + h) * 393;
        }
        return (long)(Integer.rotateLeft(h, 23) ^ state ^ mixed) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input characters, with each
     * character multiplied into state and mixed.
     */
    public String scrambleTextAlt(String input){
        int state = seed;
        int h = 580557238;
        int mixed = Integer.reverseBytes(state) ^ 0x229A99B6;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = s.charAt(i);
            // Parsed as ((mixed | ch) ^ (mixed & 0x2F)) & 3, so the character's bits help choose
            // the case.
            switch(((mixed | ch) ^ mixed & 0x2F) & 3){
                case 0: state += (seed + h) * 897; break;
                case 1: mixed ^= Integer.reverse(mixed) ^ h; break;
                case 2: h = mixed ^ state; break;
                case 3: mixed += Integer.rotateRight(mixed, state & 31) ^ state + state; break;
                default: h -= seed * state; break;
            }
            for(int k=0;k<2;k++){
                if(mixed - mixed == 13) h -= (state >>> (state & 31)) - (h + state) * 487;
                else mixed -= state << (mixed & 31);
            }
            int t = state + (h ^ ch);
            int current = seed;
            h ^= mixed - current - (current ^ t);
            // state becomes t * (1 + ch) with wraparound, and mixed becomes h * ch, so a zero
            // character clears mixed.
            state = t + t * ch;
            mixed = h * ch;
            sb.append((char)(((Integer.rotateLeft(h, 20) + mixed ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks up to 16 rows and 16 columns like mixMatrix, but reads each row right to left, from
     * index cols - 1 down to 0, and skips null rows.
     */
    public long hashMatrixAlt(int[][] mat){
        int state = seed;
        int h = 580557080;
        int mixed = Integer.reverseBytes(state) ^ 0x229A9918;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for(int r=0;r<rows;r++){
            int[] row = mat[r];
            if(row == null) continue;
            int cols = Math.min(row.length, 16);
            for(int c=0;c<cols;c++){
                int v = mat[r][cols-1-c];
                int t = h + (h - v ^ (seed + mixed) * 199);
                for(int k=3;k>0;k--){
                    int u = Integer.rotateLeft(t, v & 31) ^ (Integer.bitCount(mixed) ^ mixed);
                    state = ((u | t) ^ u & 0x1B4) + (u ^ u) ^ u;
                }
                int rounds = 4;
                int current;
                int shifted;
                // Four passes. shifted is taken from t before that pass's update, so after the
                // loop it reflects t as it stood before the final pass.
                do {
                    current = seed;
                    shifted = t >> (current & 31);
                    t += (t | current) ^ t & 0x10B ^ ((t | current) ^ t & 0x174);
                } while(--rounds > 0);
                state = (t + shifted) * 279 - (shifted - shifted) + state;
                // current and shifted are read after the do-while, which Java accepts because the
                // body always runs at least once.
                mixed = (Integer.highestOneBit(current) ^ shifted) + shifted;
                h = t + (Integer.rotateRight(mixed, state & 31) ^ (mixed ^ state));
            }
        }
        return (long)(Integer.rotateLeft(h, 10) - mixed ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Returns min(64, max(0, n)) longs like hashSequence; m counts down from len - 1 to 0 and
     * enters state in the else branch below.
     */
    public List<Long> hashSequenceAlt(int n){
        int state = seed ^ n;
        int h = 580557346;
        int mixed = Integer.reverseBytes(state) ^ 0x229A9A22;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for(int i=0;i<len;i++){
            int m = len-1-i;
            int current = seed;
            if(((h | current) ^ h & 0x26) == h){
                mixed ^= (current + state) * 869;
            } else {
                mixed += Integer.reverseBytes(mixed) ^ state;
            }
            int t = state ^ state + h + (h + h);
            int u = h + (h - t + (mixed << (t & 31)));
            // Tests whether (mixed | t) ^ (mixed & 0x32F) is at most 18 as a signed value, so any
            // negative result also takes the first branch.
            if(((mixed | t) ^ mixed & 0x32F) <= 18){
                state = t + (Integer.rotateRight(u, seed & 31) ^ (u ^ mixed));
            } else {
                state = t ^ (u + t) * 407 - (m + mixed) * 955;
            }
            // h is rebuilt from seed's highest bit and mixed alone, dropping its previous value.
            h = Integer.highestOneBit(seed) ^ mixed;
            out.add(Long.valueOf((long)(Integer.rotateLeft(h, 28) + mixed ^ state) << 32 ^ h & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Same key-and-count scheme as countOccurrences; the suffix is ((rotateLeft(h, 27) + mixed) ^
     * state) & 31.
     */
    public Map<String,Integer> countTrimmedKey(String[] strings){
        int state = seed;
        int h = 580557267;
        int mixed = Integer.bitCount(state) ^ 0x229A99D3;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String s = strings[i];
            int sh = (s == null) ? 0 : s.hashCode();
            int d = mixed - state;
            h ^= d;
            // The branch depends on the sign of mixed - state after wraparound.
            if(d > 0){
                h += (state >> (seed & 31)) - (state + state) * 321;
            } else {
                mixed = (h ^ mixed) - (Integer.highestOneBit(mixed) ^ h);
            }
            int t = (mixed + ((mixed >> (state & 31)) - ((state | mixed) ^ state & 0x302)) ^ seed) - h * sh;
            state += (h + h) * 265 + (state - t);
            mixed = t + (Integer.rotateRight(t, sh & 31) + ((h | t) ^ h & 0x324));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) + mixed ^ state) & 31);
            Integer c = m.get(key);
            m.put(key, (c == null) ? 1 : (c + 1));
        }
        return m;
    }

    /**
     * Same key-and-count scheme as countOccurrences, with a four-way choice of update driven by
     * the low two bits of mixed + state.
     */
    public Map<String,Integer> countTrimmedSimple(String[] strings){
        int state = seed;
        int h = 580557323;
        int mixed = Integer.bitCount(state) ^ 0x229A9A0B;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String s = strings[i];
            int sh = (s == null) ? 0 : s.hashCode();
            int c = mixed + state;
            // c & 3 lies in 0..3, so the default branch handles 3 and XORs state with c * 869.
            switch(c & 3){
                case 0: h = (h ^ state) + h * state; break;
                case 1: mixed += (mixed | h) ^ mixed & 0x33A; break;
                case 2: mixed = mixed * state + (seed + state) * 151; break;
                default: state ^= c * 869; break;
            }
            int t = state ^ (mixed + state) * 39 - Integer.rotateLeft(mixed, sh & 31);
            int u = mixed - ((Integer.highestOneBit(mixed) ^ mixed) + (h - seed));
            state = t + (Integer.rotateLeft(u, u & 31) + (h >>> (h & 31)));
            mixed = u ^ ((h | h) ^ h & 0x8C) - (state + state);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) ^ state ^ mixed) & 31);
            Integer prev = m.get(key);
            m.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return m;
    }

    /**
     * Returns one transformed byte for each of up to 32 input bytes, starting from key ^ seed;
     * null input gives an empty array.
     */
    public byte[] transformBytes(byte[] v, int key){
        int state = key ^ seed;
        int h = 580557802;
        int mixed = Integer.bitCount(state) ^ 0x229A9BEA;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = v[i];
            // The byte is sign-extended to int, so byte 0xFF takes part as -1 in the comparison
            // and in the additions.
            if(((h | b) ^ h & 0x1DD) > b){
                h += h - b;
                state += (state >>> (h & 31)) - (b + mixed) * 27;
            } else {
                mixed -= state + mixed;
            }
            int t = state ^ (h + state) * 901;
            h = t ^ t;
            int current = seed;
            state = t + (mixed + current) ^ (current + mixed) * 985;
            // The cast keeps only the low eight bits of (rotateLeft(h, 29) - mixed) ^ state.
            out[i] = (byte)(Integer.rotateLeft(h, 29) - mixed ^ state);
        }
        return out;
    }

    /**
     * Builds four values from x and seed, folds them one after another into code, and returns code
     * XORed with a rotation of seed minus m.
     */
    public int mixFourWay(int x){
        int[] arr = new int[4];
        int state = seed ^ x;
        int h = Integer.reverse(state) ^ 0x229A9BFE;
        int code = state + ((h | x) ^ h & 0x245);
        int m = h - Integer.rotateLeft(580557822, x & 31);
        int current = seed;
        arr[0] = m ^ current;
        arr[1] = (code + m) * 887;
        arr[2] = (x + m) * 681;
        // Parsed as current ^ (current & 0x10B), which is seed with the bits of 0x10B cleared.
        arr[3] = (current | current) ^ current & 0x10B;
        for(int i=0;i<4;i++){
            // Each round reads the code from the round before, so the order of the four entries
            // matters.
            code = ((arr[i] | current) ^ current & 0x1B9) - (code & 0x217 ^ (seed | code));
        }
        return Integer.rotateLeft(current, 17) - m ^ code;
    }

    /**
     * Groups up to 32 values into buckets 0..15 of a LinkedHashMap, in the order each bucket first
     * receives a value; each stored value is v ^ mixed.
     */
    public Map<Integer,List<Integer>> bucketByMod(int[] arr){
        int state = seed;
        int h = 580557323;
        int mixed = Integer.bitCount(state) ^ 0x229A9A0B;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<Integer,List<Integer>>();
        for(int i=0;i<n;i++){
            int v = arr[i];
            int t = mixed ^ (mixed ^ h) + (mixed ^ v);
            int u = state ^ t;
            h -= (seed | state) ^ state & 0x32D ^ u;
            mixed = t ^ (u ^ state - v);
            // Three passes. state is reset to h - v before h is mixed again, so state ends up
            // reflecting the h of the last pass.
            for(int r=3;r>0;r--){
                state = h - v;
                h ^= (mixed + mixed) * 173 + Integer.rotateLeft(h, seed & 31);
            }
            int idx = ((Integer.rotateLeft(h, 24) ^ state ^ mixed) & 0x7FFFFFFF) % 16;
            List<Integer> list = map.get(idx);
            if(list == null){ list = new ArrayList<Integer>(); map.put(idx, list); }
            list.add(Integer.valueOf(v ^ mixed));
        }
        return map;
    }

    /**
     * Returns one transformed byte for each of up to 32 input bytes, with state starting from key
     * ^ seed and the sign-extended byte entering h, state and mixed.
     */
    public byte[] transformBytesAlt(byte[] v, int key){
        int state = key ^ seed;
        int h = 580557229;
        int mixed = Integer.reverseBytes(state) ^ 0x229A99AD;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = v[i];
            int current = seed;
            h -= h * current + (h - b);
            int t = mixed + (h - current);
            state += (h + b) * 401 + (t - t);
            mixed = t - (b ^ h);
            Integer.rotateRight(mixed, current & 31);
            for(int k=0;k<2;k++){
                // Two passes, each giving 2 * mixed + seed with wraparound.
                mixed += seed + mixed;
            }
            out[i] = (byte)(Integer.rotateLeft(h, 16) - mixed ^ state);
        }
        return out;
    }

    /**
     * Same contract as findMatchIndex: the last index whose test value equals x, or -1; the
     * element enters through parts[0] and case 1.
     */
    public int findIndexLast(int[] arr, int x){
        int state = seed ^ x;
        int h = 580557874;
        int mixed = Integer.bitCount(state) ^ 0x229A9C32;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for(int i=0;i<len;i++){
            int[] parts = new int[4];
            int v = arr[i];
            parts[0] = h - v;
            parts[1] = mixed ^ mixed;
            parts[2] = state * mixed;
            parts[3] = state * state;
            // Folds the four parts into h in order, each time adding the bit reversal of the part
            // XORed with h.
            for(int op=0;op<4;op++){
                h += Integer.reverse(parts[op]) ^ h;
            }
            state += (seed + state) * 409;
            mixed = (mixed - (mixed + state + Integer.rotateLeft(mixed, mixed & 31)) + state) * 841;
            int current = seed;
            // Parsed as ((mixed | current) ^ (mixed & 0x227)) & 3, which lies in 0..3.
            switch(((mixed | current) ^ mixed & 0x227) & 3){
                case 0: state -= Integer.reverseBytes(mixed) ^ h; break;
                case 1: state ^= h * state - (v + mixed); break;
                case 2: state ^= (mixed + mixed) * 563; break;
                case 3: h ^= Integer.highestOneBit(current) ^ mixed; break;
                default: mixed -= current + mixed - (state + mixed) * 593; break;
            }
            if((Integer.rotateLeft(h, 29) ^ state ^ mixed) == x) idx = i;
        }
        return idx;
    }

    /**
     * Reads the first 64 characters from last to first and returns chunks as a List whose
     * concatenation is that prefix reversed. A chunk closes when bits 0 and 2 of the test value
     * are both clear.
     */
    public List<String> splitWords(String input){
        int state = seed;
        int h = 580557100;
        int mixed = Integer.reverseBytes(state) ^ 0x229A992C;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = s.charAt(n-1-i);
            int t = h - (mixed + h) * 809;
            mixed ^= state - mixed;
            state = state + mixed * t - Integer.rotateRight(mixed, seed & 31);
            Integer.lowestOneBit(t);
            for(int k=0;k<4;k++){
                int current = seed;
                mixed ^= (state ^ current) + (t - current);
            }
            h = mixed * mixed;
            cur.append(ch);
            // The mask 5 tests two bits, so both must be zero for a boundary.
            if(((Integer.rotateLeft(h, 20) + mixed ^ state) & 5) == 0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if(cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Mixes a with seed through two rounds of code and state updates, with i = 1 then 0, then
     * chooses one of two forms for u.
     */
    public int mixPair2(int a){
        int state = seed ^ a;
        int h = Integer.reverse(state) ^ 0x229A9943;
        int code = 580557123 + (h + a);
        for(int i=1; i>=0; i--){
            code ^= Integer.rotateLeft(h, state & 31);
            // Parsed as state += (h * code) ^ (h + i).
            state += h * code ^ h + i;
        }
        int t = h ^ state * h;
        int u;
        // t - code >= code is evaluated after wraparound, so it is not the same as t >= 2 * code.
        if(t - code >= code){
            code -= state - state ^ code - code;
            u = a + t ^ Integer.rotateLeft(t, state & 31);
        } else {
            u = state + ((t + t) * 307 + Integer.rotateRight(state, a & 31));
        }
        return u - (seed + t) * 205 ^ Integer.rotateLeft(code, 12) - t;
    }

    /**
     * Groups up to 32 values into groups 0..6 in first-seen order. The group index is computed
     * from state and k, which never read the values, so the group sequence depends only on seed
     * and position. Each value is stored as val ^ k.
     */
    public Map<Integer,List<Integer>> bucketByMod7(int[] arr){
        int state = seed;
        int k = Integer.reverse(state) ^ 0x229A9C63;
        int s = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<Integer,List<Integer>>();
        for(int i=0;i<s;i++){
            int val = arr[i];
            int h = state - ((state >> (state & 31)) - Integer.rotateRight(k, 3));
            for(int r=0;r<3;r++){
                h += 865084802 + (k - seed);
            }
            int current = seed;
            k -= k + current ^ h + current;
            state = h - ((Integer.reverse(current) ^ 0x229A9C63) - (seed | 0x229A9C63));
            // Clearing the sign bit before % 7 keeps the group index in 0..6.
            int groupChar = ((Integer.rotateLeft(580557923, 3) ^ state ^ k) & 0x7FFFFFFF) % 7;
            List<Integer> l = map.get(groupChar);
            if(l == null){ l = new ArrayList<Integer>(); map.put(groupChar, l); }
            l.add(Integer.valueOf(val ^ k));
        }
        return map;
    }

    /**
     * Transforms up to 32 ints with carried registers and then sorts the transformed values, not
     * the inputs. The sort is ascending unless descending is true, and a null array gives an empty
     * result.
     */
    public int[] sortInts(int[] v, boolean descending){
        int state = seed;
        int h = 580557158;
        int mixed = Integer.reverse(state) ^ 0x229A9966;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int x = v[i];
            int t = (Integer.highestOneBit(x) ^ mixed) + (state << (state & 31));
            int u = mixed - (mixed + h - (mixed - x));
            int w = h - (u * t ^ Integer.rotateRight(u, t & 31));
            mixed = t - t + (t - (u + (w + u) * 535));
            int sh = w & 31;
            state = t - Integer.rotateLeft(t, sh);
            // The low two bits of state ^ x choose one of four adjustments; default handles 3.
            switch((state ^ x) & 3){
                case 0: Integer.rotateLeft(w, sh); break;
                case 1: state = Integer.bitCount(seed) ^ mixed ^ state; break;
                case 2: mixed += w ^ x; break;
                default: state -= Integer.reverseBytes(state) ^ w; break;
            }
            h = Integer.rotateLeft(state, mixed & 31);
            out[i] = Integer.rotateLeft(h, 1) - mixed ^ state;
        }
        // insertion sort, descending when the flag is set
        for(int i=1;i<n;i++){
            int keyv = out[i];
            int j = i-1;
            // The strict comparison stops at equal values, so equal entries keep their order; with
            // at most 32 entries the quadratic insertion sort stays small.
            while(j >= 0 && (descending ? out[j] < keyv : out[j] > keyv)){
                out[j+1] = out[j];
                j--;
            }
            out[j+1] = keyv;
        }
        return out;
    }

    /**
     * Same key-and-count scheme as countOccurrences; the hash code enters h and u, and the suffix
     * uses rotateLeft(h, 5).
     */
    public Map<String,Integer> countKeys(String[] strings){
        int state = seed;
        int h = 580557493;
        int mixed = Integer.reverse(state) ^ 0x229A9AB5;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for(int i=0;i<n;i++){
            String s = strings[i];
            int sh = (s == null) ? 0 : s.hashCode();
            int t = state - mixed;
            int current = seed;
            h = t - h * current;
            int u = mixed ^ mixed + mixed - h * sh;
            // Parsed as (h << (u & 31)) & 3; when u's low five bits are 2 or more, the shifted-in
            // zeros make the selector 0.
            switch(h << (u & 31) & 3){
                case 0: h = (u ^ sh) - (h - sh) ^ h; break;
                case 1: h -= state >> (h & 31); break;
                default: u = (state + h) * 669 + (h >>> (current & 31)); break;
            }
            mixed = u - ((sh | state) ^ state & 0x103);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 5) ^ state ^ mixed) & 31);
            Integer c = m.get(key);
            m.put(key, (c == null) ? 1 : (c + 1));
        }
        return m;
    }

    /**
     * Returns one transformed byte for each of up to 32 input bytes, with state starting from key
     * ^ seed and a four-way update choice after each byte.
     */
    public byte[] transformBytesB(byte[] v, int key){
        int state = key ^ seed;
        int h = 580557298;
        int mixed = Integer.bitCount(state) ^ 0x229A99F2;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = v[i];
            int m = mixed + ((h | state) ^ h & 0x3CD);
            int t = state - (state - h + ((h | b) ^ h & 0x3B5));
            mixed = m - (m + t) * 785;
            state = t - ((h + b) * 217 + h * b);
            h += h + h + (mixed + h) * 405;
            // The selector XORs reverseBytes(seed) with mixed and keeps the low two bits, so it
            // lies in 0..3.
            switch((Integer.reverseBytes(seed) ^ mixed) & 3){
                case 0: h += Integer.rotateLeft(state, b & 31) ^ ((state | h) ^ state & 0x382); break;
                case 1: mixed += (b + state) * 63 + (state - h); break;
                case 2: state -= b * mixed; break;
                case 3: h -= (h | h) ^ h & 0x2E6; break;
                default: mixed -= (state >> (h & 31)) - (mixed - h); break;
            }
            out[i] = (byte)(Integer.rotateLeft(h, 10) ^ state ^ mixed);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs from index n - 1 down to 0, reducing each to an int by XORing
     * its halves before four rounds of mixing.
     */
    public long foldLongsC(long[] arr){
        int state = seed;
        int h = 580557532;
        int mixed = Integer.reverseBytes(state) ^ 0x229A9ADC;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for(int i=0;i<n;i++){
            long lv = arr[n-1-i];
            int lo = (int)(lv ^ lv >>> 32);
            int t = state + ((seed | h) ^ h & 0x366);
            int u = h ^ t;
            int w = t ^ u - u;
            for(int k=0;k<2;k++){
                if((h + mixed) * 259 > mixed) w ^= (seed | h) ^ h & 0xCB;
                else h += (w + k) * 479 ^ (Integer.reverseBytes(k) ^ w);
            }
            state = h - h + (w - seed);
            mixed -= (state + h) * 549;
            int r = 4;
            do {
                // Four passes mix the folded value lo into mixed and feed the result into h.
                mixed ^= state - lo;
                h ^= seed * state - (mixed - h);
            } while(--r > 0);
        }
        return (long)(Integer.rotateLeft(h, 4) - mixed ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Folds up to the first 32 longs in forward order; the folded value enters state through t and
     * the shift amount for h.
     */
    public long foldLongsD(long[] arr){
        int state = seed;
        int h = 580557727;
        int k = Integer.reverseBytes(state) ^ 0x229A9B9F;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for(int i=0;i<n;i++){
            long lv = arr[i];
            int lo = (int)(lv ^ lv >>> 32);
            Integer.rotateLeft(k, state & 31);
            for(int j=0;j<3;j++){
                // Three passes, each adding k ^ state to state.
                state += k ^ state;
            }
            int t = state - (k + lo) * 811;
            state = t + (((t | k) ^ t & 0x2FA) - (h >>> (lo & 31)));
            h += (Integer.reverse(seed) ^ state) + (h ^ h);
        }
        return (long)(Integer.rotateLeft(h, 17) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters of the text, read from last to first, into one int, starting
     * from key ^ seed; null or empty text returns a value built from the starting registers.
     */
    public int hashText(String input, int key){
        int state = key ^ seed;
        int h = 580557862;
        int mixed = Integer.bitCount(state) ^ 0x229A9C26;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        for(int i=0;i<n;i++){
            char ch = s.charAt(n-1-i);
            int t = ((mixed | state) ^ mixed & 0xD5) - mixed * ch;
            state ^= (h + t) * 61;
            mixed = t + ((Integer.highestOneBit(ch) ^ h) - (t - ch));
            // Takes the first branch only when h - state equals mixed exactly; otherwise h becomes
            // h - h * mixed with wraparound.
            if(h - state == mixed) h = (h | ch) ^ h & 0x2A0 ^ h;
            else h += h - h - h * mixed;
            int sh = h & 31;
            for(int r=0;r<3;r++){
                mixed ^= state >> sh;
            }
        }
        // Parsed as (rotateLeft(h, 16) - mixed) ^ state.
        return Integer.rotateLeft(h, 16) - mixed ^ state;
    }

}
