/*
 * Deterministic mixing routines turn ints, strings, byte, long and double arrays, int matrices and
 * string maps into hashes, bucket maps, histograms, chunk lists, scrambled text and per-key
 * counts. Each method starts a few local ints from the seed field, any key argument and a fixed
 * constant. It then walks the input element by element, folding each element into that local state
 * with rotations, bit or byte reversals, shifts, multiplies and xors, and reads its output from a
 * final combination. No method assigns a field or calls another Mixer method, so calls may come in
 * any order. Inputs are only read, and every returned array, list or map is newly created. seed is
 * read directly many times during a call rather than copied once, so a change made by another
 * thread mid-call alters that call's result.
 */
package app.hash41;

import app.hash35.MixHasher2;
import hashing19.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and byte mixing routines keyed by {@link #seed}.
 * Every method works on a local copy of the seed and leaves the fields unchanged.
 */
public final class Mixer {
    /**
     * The one field the routines read. Every method starts its state from it and most reread it
     * inside their loops, so changing it alters every later hash, bucket choice and chunk
     * boundary.
     */
    public int seed = 441335;
    public final long baseKey;

    public Mixer() {
        baseKey = 185097422L;
    }

    /**
     * Visits at most the first 16 rows and the first 16 cells of each row in row-major order,
     * skipping null rows. A null matrix, an empty one or one whose rows are all null therefore
     * returns the packed start state, and cells outside the 16 by 16 window never affect the
     * result.
     */
    public long foldMatrix(int[][] m){
        int state = seed;
        int bits = Integer.bitCount(state);
        int v1 = 185097467;
        int v2 = bits ^ 0x0B085CFB;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for(int r=0;r<n;r++){
            int[] row = m[r];
            if(row==null) continue;
            int c = Math.min(row.length, 16);
            for(int j=0;j<c;j++){
                int a = m[r][j];
                // v2 - (v2 + v1) cancels v2, so this sets v2 to -v1; for v1 = 5 it leaves v2 = -5
                // and drops the previous v2.
                v2 -= v2 + v1;
                // Subtraction binds tighter than &, so the selector is evaluated as (v1 - v1) & 3.
                switch (v1 - v1 & 3){
                    case 0:
                        v2 -= state + state;
                        break;
                    case 1:
                        v1 += (v2 | v1) ^ v2 & 0xC9 ^ state >> (seed & 31);
                        break;
                    case 2:
                        v2 *= a;
                        v2 -= a + v1;
                        break;
                    case 3:
                        v1 ^= Integer.rotateRight(v1, state & 31) + ((state | v1) ^ state & 0x195);
                        break;
                    default:
                        state = v1 ^ a ^ (v2 ^ v1);
                }
                v1 -= v2 * v1;
                // The shift binds before the comparison. An arithmetic right shift cannot grow a
                // non-negative state, so those states take the multiply branch. A negative state
                // moves toward zero when shifted, so it takes the rotate branch unless its low
                // five bits are zero: state = -8 has low bits 24, and -8 >> 24 is -1, which is
                // greater than -8.
                if(state >> (state & 31) <= state) v1 *= seed;
                else v2 ^= Integer.rotateLeft(v1, v2 & 31) ^ seed + v2;
                state -= Integer.reverse(seed) ^ state ^ (Integer.highestOneBit(v1) ^ v1);
            }
        }
        // The 64-bit result has a high word of (rotateLeft(v1, 27) + v2) ^ state, because + binds
        // before ^, and a low word of v1 read as unsigned. The 0xFFFFFFFFL mask stops a negative
        // v1 from sign-extending into the high word; without it a v1 of -1 would set all 64 bits.
        long hi = (long)(Integer.rotateLeft(v1, 27) + v2 ^ state) << 32;
        return hi ^ (v1 & 0xFFFFFFFFL);
    }

    /**
     * Spreads weights over seven bins. Each of the first 64 characters adds between 1 and 4 to one
     * bin, so the bins always sum to between n and 4n, for example 3 to 12 for a three-character
     * string. A null or empty string gives seven zeros.
     */
    public int[] hashBuckets(String s){
        int state = seed;
        int bits = Integer.bitCount(state);
        int v3 = 185098272;
        int v1 = bits ^ 0x0B086020;
        String t = (s==null)?"":s;
        int n = Math.min(t.length(), 64);
        int[] b = new int[7];
        for(int i=0;i<n;i++){
            // Characters are taken from the end of the 64-character prefix backward. For a
            // 70-character string, index 63 is read first and indices 64 to 69 are never read.
            char ch = t.charAt(n-1-i);
            switch (v1 * ch & 3){
                case 0: v3 = v1 * state - (state << (state & 31)); break;
                case 1: state = (v1 | ch) ^ v1 & 0x152; break;
                default: state -= v1 * v1 ^ v3 * v1; break;
            }
            int v2 = state ^ ch;
            int v2b = v1 + (v3 - state ^ v2);
            int v4 = v3 - (v3 * state ^ (seed ^ v3));
            // The comparison is signed, so any negative v4 ^ ch also takes this branch, not only
            // small positive values.
            if((v4 ^ ch) <= 18) {
                // v2b ^ v2b is zero, so v1 becomes v2b xored with the byte-reversed v4.
                v1 = v2b ^ Integer.reverseBytes(v4) ^ (v2b ^ v2b);
                state += Integer.rotateLeft(v4, v1 & 31) ^ v2;
            } else {
                v1 = (v2b + v4) * 825 + (state << (ch & 31));
            }
            v3 = v4 ^ ch + v4 + v1 * state;
            // Clearing the sign bit before % keeps the index in 0 to 6. A raw negative value would
            // make % return a negative bin and the array store would throw
            // ArrayIndexOutOfBoundsException.
            int idx = (Integer.rotateLeft(v3, 1) - v1 ^ state) & 0x7FFFFFFF;
            b[idx % 7] += (v1 & 3) + 1;
        }
        return b;
    }

    /**
     * Sorts up to 32 values into buckets keyed 0 to 6 in a LinkedHashMap, so keys appear in the
     * order each bucket is first hit and unused buckets are absent. Each entry stored is the input
     * xored with v1. v1 is set once before the loop and never reassigned, so xoring an entry with
     * that same v1 restores the original value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr){
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int v3 = 185097713;
        int v1 = rev ^ 0x0B085DF1;
        int n = (arr==null)?0:Math.min(arr.length,32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            int val = arr[i];
            // v3 evolves from its own previous value and the running state, so each bucket choice
            // is tied to the element's position and to seed.
            int v2 = v3 + Integer.rotateLeft(v3, state & 31);
            v3 = v2 >> (v2 & 31) ^ state + v2;
            Integer.reverse(val);
            state = v3 * v1;
            for(int k=0;k<3;k++){
                // & binds before ^, so the last term is v3 ^ (v3 & 0x14A), which is v3 with those
                // bits cleared; v3 | v3 is just v3.
                state = state ^ state >>> (v1 & 31) ^ ((v3 | v3) ^ v3 & 0x14A);
            }
            int idx = ((Integer.rotateLeft(v3,4) ^ state ^ v1) & 0x7FFFFFFF) % 7;
            List<Integer> lst = buckets.get(idx);
            // A bucket list is created only when its first value arrives, so every list in the
            // result is non-empty.
            if(lst==null){ lst = new ArrayList<>(); buckets.put(idx, lst); }
            lst.add(val ^ v1);
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks. Characters are read from the
     * end of that prefix backward and appended in that order, so joining the chunks gives the
     * prefix reversed: for "abc" they join to "cba". Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s){
        int v2 = seed;
        int v1 = Integer.reverse(v2) ^ 0x0B085CED;
        String t = (s==null)?"":s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = t.charAt(n-1-i);
            int x = v1 ^ (Integer.reverse(v1) ^ v2);
            v1 = x - ((x << (seed & 31)) - (v2 + ch) * 259);
            // lowestOneBit of a constant xored with that constant is fixed, so v2 drops by the
            // same amount for every character; the character itself reaches v1 through (v2 + ch) *
            // 259.
            v2 -= Integer.lowestOneBit(0x0B085CED) ^ 0x0B085CED;
            for(int q=0;q<3;q++){
                v1 += Integer.rotateLeft(v1, 13) ^ v1 - 0x0B085CED;
            }
            sb.append(ch);
            // Only bit 2 of the mix is tested. The cut comes after the character is appended, so
            // that character ends the chunk it closes.
            int bucket = (Integer.rotateLeft(0x0B085CED, 9) ^ v2 ^ v1) & 4;
            if(bucket == 0){
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // The trailing partial chunk is added only when non-empty, which keeps every chunk
        // non-empty.
        if(sb.length()>0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns one long per element, for up to 32 elements. Entry i is the xor of the 64-bit words
     * made for elements 0 to i, so a single element's word is out[i] ^ out[i-1], or out[0] for the
     * first.
     */
    public long[] cumulativeHashes(int[] arr){
        int v2 = seed;
        int v3 = Integer.bitCount(v2) ^ 0x0B085D4E;
        int v1 = 185097550;
        int n = (arr==null)?0:Math.min(arr.length,32);
        long[] outL = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++){
            int val = arr[i];
            // Subtraction binds before ^, so v2 - v2 is zero and the two v3 terms cancel, which
            // leaves a equal to v2.
            int a = v3 ^ (v2 - v2 ^ (v3 ^ v2));
            int a1 = (v2 ^ Integer.reverse(a)) - (a + v1);
            v3 = a + a1 * v1;
            // The shift is evaluated before the comparison. The result decides whether the element
            // is folded into v3 or only v1 is updated.
            if((v3 >> (v3 & 31)) > a1){
                a1 ^= Integer.rotateLeft(a1, a1 & 31);
                // v3 - (v3 - val - rot) reduces to val + rot, so this branch replaces v3 with the
                // element plus v1 rotated right by the element's low five bits.
                v3 -= v3 - val - Integer.rotateRight(v1, val & 31);
            } else {
                int t = a1 ^ v1;
                v1 ^= t + t;
            }
            v1 ^= (v3 ^ a1) + (v1 + a1);
            int t2 = Integer.bitCount(seed) ^ v3;
            v2 = Integer.rotateRight(a1, val & 31) + t2;
            // & binds before ^, so the word is (high << 32) ^ (v1 as unsigned). The cast to long
            // comes before the shift because an int shifted by 32 would be left unchanged, Java
            // masking the count to five bits.
            acc ^= (long)(Integer.rotateLeft(v1, 21) ^ v2 ^ v3) << 32 ^ v1 & 0xFFFFFFFFL;
            outL[i] = acc;
        }
        return outL;
    }

    /**
     * Entry i is zero minus the 64-bit words of elements 0 to i, with long wraparound. Element i's
     * word is therefore out[i-1] - out[i], or -out[0] for the first element.
     */
    public long[] runningHashes(int[] arr){
        int v2 = seed;
        Integer.bitCount(v2);
        int n = (arr==null)?0:Math.min(arr.length,32);
        long[] res = new long[n];
        int v3 = 185097719;
        long acc = 0L;
        for(int i=0;i<n;i++){
            int val = arr[i];
            // These three rounds read only seed and the carried v2 and v3, never the element.
            for(int q=0;q<3;q++){
                v3 ^= seed * v2;
                v2 -= Integer.rotateLeft(v2, v3 & 31);
            }
            int b1 = ((v3 | v2) ^ v3 & 0x1B1) + (v2 - v2);
            // Four right rotations by the same count equal one rotation by four times it modulo
            // 32. For val = 9 that is 36 mod 32, a net rotation of 4.
            for(int w=0;w<4;w++){
                v3 = Integer.rotateRight(v3, val & 31);
            }
            v2 = Integer.rotateRight(v3, b1 & 31);
            // (v2 + v2) * 105 makes v3 equal to 210 * v2 - (v3 + b1), with int wraparound.
            v3 = (v2 + v2) * 105 - (v3 + b1);
            int mix = Integer.rotateLeft(v3, 29) - b1 ^ v2;
            // mix is widened before the shift, and v3 is masked so its sign cannot reach the high
            // word.
            acc -= ((long)mix << 32) ^ (v3 & 0xFFFFFFFFL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Maps each of up to 32 ints to one mixed int at the same position. base, ktmp and r carry
     * over from element to element, so equal inputs at different positions give different outputs.
     */
    public int[] mixInts(int[] arr){
        int base = seed;
        Integer.reverseBytes(base);
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] out = new int[n];
        int ktmp = 185097958;
        for(int i=0;i<n;i++){
            int v = arr[i];
            int r = Integer.rotateLeft(base, ktmp & 31);
            int t0 = r - seed + Integer.rotateRight(ktmp, r & 31);
            int term = base + base ^ (t0 & 0x373 ^ (t0 | base));
            for(int k=0;k<3;k++){
                r ^= base >> (base & 31);
                // Subtracting base - term - (term + term) from base leaves base = 3 * term; for
                // term = 5, base becomes 15. r is updated from the previous base first in each
                // round.
                base -= base - term - (term + term);
            }
            ktmp = term + (term ^ r);
            int mixMask = 20;
            for(int k=0;k<2;k++){
                // Tests whether lowestOneBit(r) ^ base equals 20. Only when it does does the
                // element v enter, through its highest one bit.
                if((Integer.lowestOneBit(r) ^ base) == mixMask){
                    // ktmp - ktmp is zero, so ktmp drops by highestOneBit(v) ^ ktmp.
                    ktmp -= (Integer.highestOneBit(v) ^ ktmp) + (ktmp - ktmp);
                } else {
                    // & binds before ^, so the added term is r + k + ((base | k) ^ (base &
                    // 0x208)).
                    base ^= r + k + ((base | k) ^ base & 0x208);
                }
            }
            int t2 = r + ((seed | ktmp) ^ ktmp & 0x1E9);
            int peek = Integer.rotateLeft(ktmp, 11) ^ base ^ t2;
            out[i] = peek;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, k)) longs, so a zero or negative k returns an empty list and
     * anything above 64 is capped. k is also folded into kk, so the first three values for k = 3
     * and for k = 4 are computed from different keys.
     */
    public List<Long> expandToLongs(int k){
        int kk = seed ^ k;
        Integer.reverse(kk);
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        int salt = 185097869;
        for(int i=0;i<n;i++){
            // & binds before ^, so the first part is (salt | kk) ^ (salt & 0x3E1). Subtracting
            // (salt + i) * 593 ties each value to its index.
            int ki = ((salt | kk) ^ salt & 0x3E1) - (salt + i) * 593;
            for(int j=0;j<3;j++){
                // salt ^ salt is zero, so knext = salt - (reverseBytes(i) ^ salt).
                int knext = salt + ((salt ^ salt) - (Integer.reverseBytes(i) ^ salt));
                salt = knext - Integer.rotateRight(ki, knext & 31);
            }
            // For a nonzero shift s, x << s equals x only when x is zero, because 2^s - 1 is odd.
            // The test is therefore false only when seed & 31 is zero or ki is zero.
            if((ki << (seed & 31)) != ki){
                salt ^= kk >> (i & 31);
            } else {
                // rotateRight(salt, 0) is salt and - binds before ^, so salt grows by (salt - ki)
                // ^ salt.
                salt += salt - ki ^ Integer.rotateRight(salt, 0);
            }
            int knext = ki + (Integer.rotateRight(kk, kk & 31) - ki * i);
            // The high word is kk ^ (rotateLeft(salt, 17) + knext) and the low word is salt read
            // as unsigned.
            long v = (long)(kk ^ Integer.rotateLeft(salt, 17) + knext) << 32 ^ salt & 0xFFFFFFFFL;
            res.add(v);
        }
        return res;
    }

    /**
     * Mixes one int with seed in straight-line steps plus two fixed rounds. in enters through k0 =
     * seed ^ in, through the shift count in & 31 and again in b.
     */
    public int mixInt(int in){
        int k0 = seed ^ in;
        int bits = Integer.bitCount(k0);
        int r0 = 185098294;
        int key = (bits ^ 0x0B086036) + (bits - (k0 >>> (in & 31)));
        // Both rounds read the same seed, so the loop applies the same k0 and r0 update twice.
        for(int r=0;r<2;r++){
            int base = seed;
            k0 ^= (k0 + base) * 287;
            r0 -= base + k0;
        }
        int a = (r0 + k0) * 255 - ((r0 | k0) ^ r0 & 0x13F);
        // r0 ^ r0 is zero, so b = key + (in + r0) * 865 - k0.
        int b = key + (in + r0) * 865 - (k0 - (r0 ^ r0));
        int c = (a ^ b) + Integer.rotateLeft(r0, k0 & 31);
        int d = c - (((seed | c) ^ c & 0x131) - (r0 << (c & 31)));
        return d ^ (k0 ^ Integer.rotateLeft(r0,6));
    }

    /**
     * Derives two positive longs from x, y and the key state, takes their greatest common divisor,
     * and xors it with an int built from k4, base and k2. That int is sign-extended to long before
     * the xor.
     */
    public long combine(int x, int y){
        int hx = x ^ y ^ seed;
        int rev = Integer.reverse(hx);
        int base = 185097736;
        int k3 = rev ^ 0x0B085E08;
        int k1 = hx + ((0x0B085E08 ^ x) + (k3 + hx));
        int k2 = k3 + (Integer.lowestOneBit(k3) ^ 0x0B085E08 ^ ((k1 | k3) ^ k1 & 0xE8));
        Integer.rotateLeft(185097736, k1 & 31);
        for(int i=0;i<2;i++){
            // base += seed * base multiplies base by (1 + seed) with int wraparound, so after two
            // rounds base is its start value times (1 + seed) squared.
            base += seed * base;
        }
        // base ^ base is zero and - binds before ^, so k4 = k1 ^ -((k2 + x) * 975).
        int k4 = k1 ^ (base ^ base) - (k2 + x) * 975;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // the low byte of k4 plus 1 makes a at least 1, and b is built the same way, so the loop
        // below never divides by zero and always ends.
        long a = Math.abs((long)x) + (k4 & 0xFF) + 1L;
        long b = Math.abs((long)y) + (base & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while(b!=0){
            // Example: a = 12 and b = 18 pass through (18, 12), (12, 6) and (6, 0), leaving a = 6.
            long t = a % b;
            a = b;
            b = t;
        }
        // The gcd is at least 1. + binds before ^, so the xored int is k4 ^ (rotateLeft(base, 21)
        // + k2), widened with its sign.
        return a ^ (k4 ^ Integer.rotateLeft(base, 21) + k2);
    }

    /**
     * Reads the 64-character prefix back to front and appends each character. A chunk closes when
     * bit 0 of the mix is 0, and the final partial chunk is added only if non-empty, so the chunks
     * join to the reversed prefix.
     */
    public List<String> splitByMask(String s){
        int v4 = seed;
        int rev = Integer.reverseBytes(v4);
        int v7 = 185097843;
        int v5 = rev ^ 0x0B085E73;
        String u = (s==null)?"":s;
        int n2 = Math.min(u.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int k=0;k<n2;k++){
            char ch = u.charAt(n2-1-k);
            int q2 = ((v4 ^ (v5 + v4) * 443) + v7) * 361 - (v7 << (v5 & 31));
            // Runs exactly once with a = 0: the test sees 1, and a is decremented before the body
            // runs.
            for(int a=1;a-->0;){
                int m1 = q2 ^ a;
                // A signed comparison of q2 ^ a against v5 chooses between a subtracting update
                // and a rotate-and-multiply update of q2.
                if(m1 < v5){
                    q2 -= (v7 + a) * 559;
                } else {
                    q2 ^= Integer.rotateLeft(q2, q2 & 31) ^ v5 * q2;
                }
            }
            // v7 - v7 is zero, so v5 grows by (q2 | v7) ^ (q2 & 0x377).
            v5 -= v7 - v7 - ((q2 | v7) ^ q2 & 0x377);
            v7 += v5 + v7 ^ v7 - q2;
            // This is the one place the character enters the state, through q2 | ch.
            v4 = q2 & 0x1C4 ^ (q2 | ch);
            sb.append(ch);
            int bit = (Integer.rotateLeft(v7, 17) - v5 ^ v4) & 1;
            if(bit == 0){
                lst.add(sb.toString());
                sb.setLength(0);
            }
        }
        if(sb.length()>0) lst.add(sb.toString());
        return lst;
    }

    /**
     * Chunks the 64-character prefix back to front, closing a chunk whenever bit 0 of the combined
     * state is 0. The chunks join to the reversed prefix, and none is empty.
     */
    public List<String> splitAtMarks(String s){
        int v5 = seed;
        int bits = Integer.bitCount(v5);
        int v3 = 185097440;
        int v9 = bits ^ 0x0B085CE0;
        String u = (s==null)?"":s;
        int n2 = Math.min(u.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int k=0;k<n2;k++){
            char ch = u.charAt(n2-1-k);
            int rt;
            // On the first character v5 still equals seed, so seed ^ v5 is 0 and this branch
            // always runs then. Later the choice depends on how far v5 has drifted from seed,
            // compared signed with the character code.
            if((seed ^ v5) <= ch){
                rt = v9 + Integer.rotateLeft(v5, v9 & 31);
                // v5 - v5 is zero, so v5 drops by reverseBytes(v5) ^ rt.
                v5 -= v5 - v5 ^ (Integer.reverseBytes(v5) ^ rt);
            } else {
                rt = v3 - v3;
            }
            // rt - (v5 + rt) reduces to -v5 whichever branch set rt.
            int jr = rt - (v5 + rt);
            v3 += v5;
            int v7 = jr ^ v3 - jr - ((v3 | v5) ^ v3 & 0x3B);
            v5 ^= (Integer.reverseBytes(v3) ^ v5) - ((v7 | v5) ^ v7 & 0x2C1);
            v9 = v7 - (v3 ^ v7);
            sb.append(ch);
            // + binds before ^, so the mark tests the low bit of (rotateLeft(v3, 30) + v9) ^ v5.
            boolean mark = ((Integer.rotateLeft(v3, 30) + v9 ^ v5) & 1) == 0;
            if(mark){
                lst.add(sb.toString());
                sb.setLength(0);
            }
        }
        if(sb.length()>0) lst.add(sb.toString());
        return lst;
    }

    /**
     * Spreads the first 64 characters, read back to front, over ten bins. Each character adds 1 to
     * 4 to one bin, so the bins sum to between n and 4n.
     */
    public int[] histogram10(String s){
        int v3 = seed;
        int rev = Integer.reverse(v3);
        int m = 185097960;
        int v2 = rev ^ 0x0B085EE8;
        String u = (s==null)?"":s;
        int n3 = Math.min(u.length(), 64);
        int[] hist = new int[10];
        for(int i=0;i<n3;i++){
            char ch = u.charAt(n3-1-i);
            int sh = m & 31;
            int b = v2 + ((v3 >>> (v2 & 31)) - (v2 >> sh));
            int c = m - (Integer.rotateLeft(b, sh) ^ (seed ^ v3));
            int d = b + ((c ^ ch) - (v3 + v3));
            Integer.rotateLeft(d, ch & 31);
            int k=0;
            while(k<4){
                d ^= v3 >> (seed & 31);
                k++;
            }
            int base = seed;
            m = c & 0xB2 ^ (c | base);
            v2 = d * m - (d >> (base & 31));
            // The sign bit is cleared before % 10, so the bin is 0 to 9, and the weight (v2 & 3) +
            // 1 ranges from 1 to 4.
            hist[((Integer.rotateLeft(m, 3) + v2 ^ v3) & 0x7FFFFFFF) % 10] += (v2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Counts up to 32 strings under derived keys. A key is the trimmed string plus toHexString of
     * a five-bit value, a suffix of 0 to 9, a to f, or 10 to 1f. The suffix comes from state
     * carried across elements, so repeats of one string can be counted under different keys. A
     * null element counts as an empty string with hash 0, and the LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr){
        int state = seed;
        int rev = Integer.reverse(state);
        int hash = 185098253;
        int key = rev ^ 0x0B08600D;
        int n = (arr==null)?0:Math.min(arr.length,32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String s = arr[i];
            int c = (s==null)?0:s.hashCode();
            int sh = c & 31;
            // The rotation count is the low five bits of the element's hash, so the string content
            // steers how hash is rotated.
            hash = Integer.rotateRight(hash, sh) - seed * state;
            state = state + (key ^ c ^ (Integer.bitCount(hash) ^ hash)) ^ seed;
            Integer.rotateLeft(hash, hash & 31);
            for(int q=0;q<3;q++){
                state ^= Integer.lowestOneBit(key) ^ hash;
            }
            int sq = key * key;
            switch(sq & 3){
                case 0: key ^= Integer.rotateLeft(key, sh); break;
                case 1: hash -= (state | state) ^ state & 0x3D3 ^ key + hash; break;
                case 2: state -= key ^ hash ^ sq; break;
                case 3: state = hash * hash - (state ^ Integer.reverseBytes(key)); break;
                default: key = Integer.reverseBytes(c) ^ state; break;
            }
            // - binds before ^, so state - state ^ key - hash is 0 ^ (key - hash), and key ^= key
            // - hash.
            key ^= state - state ^ key - hash;
            String sm = s==null ? "" : s.trim();
            // The five-bit mask limits the suffix to one or two hex characters. Different strings
            // can still build the same key: "a" with suffix 1f and "a1" with suffix f both give
            // "a1f".
            String key2 = sm + Integer.toHexString((Integer.rotateLeft(hash,3) ^ state ^ key) & 0x1F);
            Integer cur = map.get(key2);
            // A new key starts at 1; an existing key goes up by one.
            map.put(key2, (cur==null)?1:cur+1);
        }
        return map;
    }

    /**
     * Produces one output character per input character for the first 64, in the same order, each
     * between 32 and 95. Only the low five bits of each input character are used, so 'A' (65) and
     * 'a' (97) both feed the value 1.
     */
    public String scrambleText(String s){
        int v3 = seed;
        int rev = Integer.reverseBytes(v3);
        int v1 = 185097951;
        int t = rev ^ 0x0B085EDF;
        String u = (s==null)?"":s;
        int n = Math.min(u.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            int c = u.charAt(i) & 31;
            for(int x=0;x<3;x++){
                v3 ^= Integer.rotateRight(v1, seed & 31);
            }
            // The five-bit character value is the shift count, so v1 << c never shifts by 32 or
            // more.
            int y = v1 + (v1 << c);
            for(int z=4;z-->0;){
                v3 ^= (Integer.reverse(y) ^ y) - (Integer.reverse(v3) ^ t);
                t ^= seed + v3;
            }
            int a = y + ((v3 << (t & 31)) - y * v3);
            int v5 = a + v3 - (t + a);
            v1 = a + (Integer.rotateRight(v5, seed & 31) ^ (a + v5) * 537);
            t = seed * v1 + v5;
            // The six-bit value 0 to 63 is raised by 32, giving characters from space through
            // underscore.
            int outc = (Integer.rotateLeft(v1,25) + t ^ v3) & 63;
            sb.append((char)(outc+32));
        }
        return sb.toString();
    }

    /**
     * Chunks the 64-character prefix back to front, closing a chunk when bit 1 of the mix is 0,
     * and returns the chunks as an array. They join to the reversed prefix.
     */
    public String[] splitToArray(String s){
        int base = seed;
        Integer.bitCount(base);
        String t = (s==null)?"":s;
        int n = Math.min(t.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int thr = 185097847;
        for(int i=0;i<n;i++){
            char ch = t.charAt(n-1-i);
            // The char widens to an int before the byte reversal, so its two bytes land in the
            // upper half of m, the low byte on top.
            int m = Integer.reverseBytes(ch) ^ base;
            for(int r=0;r<4;r++){
                int m2 = m + ((seed ^ thr) - (base - ch));
                // & binds before ^ and m2 | m2 is m2, so the subtracted amount is (m2 ^ thr) - (m2
                // ^ (m2 & 0x144)).
                m = m2 - ((m2 ^ thr) - ((m2 | m2) ^ m2 & 0x144));
            }
            thr -= Integer.reverse(base) ^ m;
            base -= m - thr;
            sb.append(ch);
            boolean cut = ((Integer.rotateLeft(thr, 19) ^ base ^ m) & 2) == 0;
            if(cut){
                list.add(sb.toString());
                sb.setLength(0);
            }
        }
        if(sb.length()>0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Returns min(length, 32) bytes, each made from the matching input byte and keys carried from
     * earlier bytes. kk enters only through key0 = kk ^ seed at the start.
     */
    public byte[] mixBytes(byte[] in, int kk){
        int key0 = kk ^ seed;
        int rev = Integer.reverse(key0);
        int key1 = 185097713;
        int key2 = rev ^ 0x0B085DF1;
        int n = (in==null)?0:Math.min(in.length,32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++){
            byte b = in[i];
            // b is a signed byte, so 0x80 to 0xFF enter the int arithmetic as -128 to -1.
            int t = key2 + ((key0 | b) ^ key0 & 0x223 ^ key2 + b);
            key2 = t ^ t + b - ((key0 | t) ^ key0 & 0x0DB);
            for(int r=0;r<2;r++){
                // The test reads key0 and key1. The else branch leaves key1 unchanged when r is 0,
                // so both rounds take the same branch.
                if(seed * key0 != key1){
                    key2 ^= ((key0 | key0) ^ key0 & 0x390) + (key0 ^ b);
                } else {
                    // With r = 0 key1 stays the same; with r = 1 it doubles.
                    key1 += key1 * r;
                }
            }
            key0 = (key2 + key1) * 461;
            key1 = key1 - b - (key2 ^ key0);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte)(Integer.rotateLeft(key1, 28) - key2 ^ key0);
        }
        return out;
    }

    /**
     * Emits one character between 32 and 95 for each character of the 64-character prefix, walking
     * it back to front, so output position 0 corresponds to the last character of the prefix.
     */
    public String hashText(String s){
        int acc = seed;
        int rev = Integer.reverse(acc);
        int k = 185097735;
        int r = rev ^ 0x0B085E07;
        String t = (s==null)?"":s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = t.charAt(n-1-i);
            Integer.rotateRight(k, seed & 31);
            // Arithmetic shift of acc by its own low five bits. For acc = 5 this gives 5 >> 5 = 0,
            // and for acc = -1 the count is 31 and the result stays -1.
            k = acc >> (acc & 31);
            for(int q=0;q<4;q++){
                // acc changes for every character and is multiplied by the character here, so the
                // same character at different positions gives different k.
                r = acc * ch - (r + ch);
                k += r * r;
            }
            acc += seed * k;
            r -= r >>> (k & 31);
            int outc = (Integer.rotateLeft(k,14) ^ acc ^ r) & 63;
            sb.append((char)(outc+32));
        }
        return sb.toString();
    }

    /**
     * Unlike most splitters here, it reads the prefix front to back, so joining the chunks gives
     * back the first 64 characters unchanged. A chunk closes when bit 0 of the mix is 0.
     */
    public List<String> splitOnFlag(String s){
        int y = seed;
        int bits = Integer.bitCount(y);
        int z = 185098381;
        int x = bits ^ 0x0B08608D;
        String t = (s==null)?"":s;
        int n = Math.min(t.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++){
            char ch = t.charAt(i);
            x ^= seed * z + Integer.rotateLeft(x, z & 31);
            // & binds before ^, so the subtracted part is y ^ (y & 0x35E), which is y with those
            // bits cleared.
            y += (y + ch) * 399 - ((y | y) ^ y & 0x35E);
            int k5 = Integer.rotateRight(z, x & 31);
            // Runs three times with q = 2, 1, 0. The product x * k5 wraps and is compared signed,
            // so negative products take the first branch.
            for(int q=3;q-->0;){
                if(x * k5 <= 11){
                    k5 ^= x - k5;
                }else{
                    y ^= k5 - y ^ ((y | q) ^ y & 0x3C4);
                }
            }
            // Both bitCount(ch) and bitCount(y) feed z, so two characters with the same number of
            // one bits enter z alike at this step.
            z = k5 ^ (Integer.bitCount(y) ^ k5 ^ (Integer.bitCount(ch) ^ x));
            sb.append(ch);
            int mask = (Integer.rotateLeft(z, 12) ^ y ^ x) & 1;
            if(mask==0){
                res.add(sb.toString());
                sb.setLength(0);
            }
        }
        if(sb.length()>0) res.add(sb.toString());
        return res;
    }

    /**
     * Buckets up to 32 ints into keys 0 to 12, walking the array from its last used element to its
     * first, so LinkedHashMap key order follows that reversed walk. Each stored value is x ^ b,
     * and b is recomputed per element, so recovering x needs the b of that step.
     */
    public Map<Integer, List<Integer>> groupBy13(int[] arr){
        int v1 = seed;
        Integer.reverseBytes(v1);
        int n = (arr==null)?0:Math.min(arr.length,32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int v7 = 185097752;
        for(int i=0;i<n;i++){
            // arr[n-1-i] walks the first n elements from index n - 1 down to 0.
            int x = arr[n-1-i];
            int u = (seed | v7) ^ v7 & 0x325;
            int w = v7 + ((v7 ^ u) + (v7 ^ x));
            for(int q=4;q>0;q--){
                // The second branch changes w, not v1 or u, so once this test fails it fails in
                // every remaining round.
                if((v1 ^ u) == 0x1A){
                    v1 += w >>> (seed & 31) ^ (v1 ^ x);
                }else{
                    w ^= Integer.reverse(seed) ^ v1 ^ (Integer.bitCount(q) ^ v1);
                }
            }
            // v1 - v1 is zero, so a = x - u.
            int a = v1 - v1 - (u - x);
            int b = a - (w >> (a & 31));
            v7 = w - (Integer.reverseBytes(b) ^ v1 ^ (v1 ^ b));
            // Runs once with q = 0.
            for(int q=1;q-->0;){
                if(((v1 | b) ^ v1 & 0x29B) < b){
                    v7 ^= b + x;
                }else{
                    v7 -= ((v7 | v7) ^ v7 & 0x370) + (v1 + v1);
                }
            }
            int idx = (Integer.rotateLeft(v7, 15) + b ^ v1) & 0x7FFFFFFF;
            idx %= 13;
            List<Integer> lst = map.get(idx);
            if(lst==null){ lst = new ArrayList<>(); map.put(idx, lst); }
            lst.add(x ^ b);
        }
        return map;
    }

    /**
     * First maps each of up to 32 inputs to a mixed int, then sorts those mixed values, not the
     * inputs, so output positions no longer line up with input positions.
     */
    public int[] sortInts(int[] arr, boolean asc){
        int v5 = seed;
        Integer.reverseBytes(v5);
        int n3 = (arr==null)?0:Math.min(arr.length,32);
        int[] out = new int[n3];
        int tmp = 185097561;
        for(int i=0;i<n3;i++){
            int x = arr[i];
            int acc = (v5 >> (seed & 31)) + (Integer.lowestOneBit(tmp) ^ v5);
            Integer.bitCount(acc);
            for(int s=2;s-->0;){
                v5 ^= Integer.rotateLeft(acc, seed & 31) - (tmp << (tmp & 31));
            }
            for(int k=3;k-->0;){
                int t1 = Integer.reverseBytes(tmp) ^ tmp;
                acc = (Integer.lowestOneBit(acc) ^ tmp) + t1;
                tmp ^= (tmp ^ k) + (v5 ^ tmp);
            }
            int sh = x & 31;
            Integer.rotateRight(v5, sh);
            // v5 is multiplied by acc for every element, so an acc of zero makes v5 zero for that
            // step.
            v5 *= acc;
            int x3 = x ^ v5;
            // << binds tighter than + and + tighter than ^, so tmp = (acc << sh) ^ (x3 + x3).
            tmp = acc << sh ^ x3 + x3;
            out[i] = Integer.rotateLeft(tmp, 2) - acc ^ v5;
        }
        // selection sort; asc == true puts the largest value first
        for(int i=0;i<n3;i++){
            // sel tracks the extreme value among positions i to n3 - 1. The strict comparison
            // keeps the earliest of equal values, and when sel stays i the swap writes the same
            // value back.
            int sel = i;
            for(int j=i+1;j<n3;j++){
                boolean cmp = asc ? out[j] > out[sel] : out[j] < out[sel];
                if(cmp) sel = j;
            }
            int hold = out[i]; out[i] = out[sel]; out[sel] = hold;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, read from the last to the first, into keys 0 to 7 of a TreeMap, so
     * keys come out in ascending order whatever order they were added in. Each entry stores x ^ v6
     * using that step's v6.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] arr){
        int v5 = seed;
        int v3 = Integer.reverse(v5);
        int v4 = 185098066;
        int v6 = v3 ^ 0x0B085F52;
        int n1 = (arr==null)?0:Math.min(arr.length,32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for(int i=0;i<n1;i++){
            // A fresh three-slot array per element holds values derived from v6, v4 and seed
            // before they are folded back into v6.
            int[] tt = new int[3];
            int x = arr[n1-1-i];
            int rr = Integer.rotateRight(v5, v6 & 31);
            int sh = v5 & 31;
            int d = v4 - (rr + (v5 >> sh)) - ((seed + v6) * 441 + (v5 ^ x));
            v5 += Integer.rotateRight(v6, sh);
            v4 = d - ((d + d) * 535 - (Integer.lowestOneBit(v6) ^ v6));
            tt[0] = (v6 | v4) ^ v6 & 0x127;
            int base = seed;
            tt[1] = v6 >> (base & 31);
            tt[2] = (base | v6) ^ v6 & 0x265;
            for(int p=0;p<tt.length;p++){
                // + binds before ^, so each pass sets v6 to (tt[p] + v4) ^ ((seed + v4) * 517).
                v6 = tt[p] + v4 ^ (seed + v4) * 517;
            }
            v6 -= (v4 ^ x) + (seed + v6) * 49;
            int idx = (Integer.rotateLeft(v4,2) ^ v5 ^ v6) & 0x7FFFFFFF;
            idx %= 8;
            List<Integer> lst = map.get(idx);
            if(lst==null){ lst = new ArrayList<>(); map.put(idx, lst); }
            lst.add(x ^ v6);
        }
        return map;
    }

    /**
     * Combines two ints with seed in straight-line code. a and b first enter only through their
     * xor, which is the same for (a, b) and (b, a), but a enters again on its own, so swapping the
     * arguments can change the result.
     */
    public int mixPair(int a, int b){
        int k = b ^ a ^ seed;
        int t1 = Integer.reverseBytes(k) ^ 0x0B085D14;
        for(int i=0;i<2;i++){
            // & binds before ^, so the first term is (t1 | C) ^ (t1 & 0x14D). k is replaced by a
            // value built only from t1 and seed.
            k = ((t1 | 0x0B085D14) ^ t1 & 0x14D) - (Integer.reverseBytes(seed) ^ t1);
        }
        int base = seed;
        int s = t1 ^ ((k | base) ^ k & 0x188);
        int u = k + (k + s) ^ (Integer.lowestOneBit(base) ^ 0x0B085D14) + (s + s) * 429;
        // Operator order makes this a ^ u ^ (s >>> (seed & 31)) ^ u; the two u terms cancel,
        // leaving a ^ (s >>> (seed & 31)).
        int v = a ^ u ^ s >>> (seed & 31) ^ u;
        int w = (s | s) ^ s & 0x27A ^ s;
        int x = v + (w - w);
        int y = Integer.rotateLeft(185097492 - (u + a) * 561, 4);
        // - binds before ^, so the result is x ^ (y - w).
        return x ^ y - w;
    }

    /**
     * Like sortInts, it sorts mixed values derived from the inputs rather than the inputs
     * themselves. The mixing stage carries y, acc and b0 from one element to the next.
     */
    public int[] insertionSort(int[] arr, boolean asc){
        int y = seed;
        int rev = Integer.reverse(y);
        int acc = 185098371;
        int b0 = rev ^ 0x0B086083;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int x = arr[i];
            // Runs once; the loop only scopes base.
            for(int r=0;r<1;r++){
                int base = seed;
                // (b0 + base) * 3 wraps on overflow, and the comparison with 1 is signed.
                if((b0 + base) * 3 <= 1){
                    y += b0 - base - b0 * b0;
                } else {
                    acc += Integer.rotateLeft(b0, acc & 31) ^ ((acc | y) ^ acc & 0x151);
                }
            }
            int f3 = acc + acc;
            y = (y & 0x241 ^ (y | y) ^ f3 * 279) + ((b0 >> (x & 31)) - (acc + b0) * 455)
                    + ((Integer.bitCount(seed) ^ b0) + (acc ^ x));
            int f4 = f3 * 341 - Integer.rotateLeft(y, seed & 31);
            acc = seed + b0 ^ f4 >> (y & 31) ^ f4;
            for(int k=3;k-->0;){
                // acc * acc can wrap to a negative number, so this test does not mean that acc is
                // large.
                if(acc * acc > y){
                    b0 += acc - y;
                }else{
                    b0 -= y - acc - (Integer.lowestOneBit(seed) ^ b0);
                }
            }
            out[i] = Integer.rotateLeft(acc, 4) ^ y ^ b0;
        }
        // insertion sort; asc == true puts the largest value first
        for(int i=1;i<n;i++){
            int hold = out[i];
            int j = i-1;
            // The strict comparison stops at equal values, so equal mixed values keep their
            // relative order. j reaches -1 when hold moves to the front.
            while(j>=0 && (asc ? out[j] < hold : out[j] > hold)){
                out[j+1] = out[j];
                j--;
            }
            out[j+1] = hold;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints position by position; v2, v4 and v5 carry from one element to the next.
     */
    public int[] mixEach(int[] arr){
        int v5 = seed;
        int rev = Integer.reverse(v5);
        int v4 = 185098306;
        int v2 = rev ^ 0x0B086042;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] out = new int[n];
        for(int idx=0; idx<n; idx++){
            int x = arr[idx];
            // - binds before ^, so t = v2 ^ v4 ^ (v4 - v5).
            int t = v2 ^ v4 ^ v4 - v5;
            for(int j=0;j<3;j++){
                int base = seed;
                if((v5 ^ base) < t){
                    v4 ^= Integer.reverseBytes(base) ^ t;
                } else {
                    v5 += (base ^ v4) - (v5 >> (v4 & 31));
                }
            }
            int u = t ^ (v5 ^ t) - (t + t);
            // The element enters twice here, as the shift count x & 31 and as reverseBytes(x).
            v2 = u + (u >> (x & 31) ^ (Integer.reverseBytes(x) ^ v5));
            for(int j=0;j<3;j++){
                int base = seed;
                v4 ^= v4 + base - ((v5 | x) ^ v5 & 0x61);
                // Each of the three rounds adds seed to v5 and multiplies by 893, so v5 compounds
                // with wraparound.
                v5 = (v5 + base) * 893;
            }
            int z = Integer.rotateLeft(v4, 17) ^ v5 ^ v2;
            out[idx] = z;
        }
        return out;
    }

    /**
     * Output has the same shape as countStrings: the trimmed string plus a hex suffix of 0 to 1f,
     * counted in first-seen order. Here the string's hash enters the state only through np[3].
     */
    public Map<String, Integer> countMixedKeys(String[] arr){
        int k0 = seed;
        int k1 = Integer.bitCount(k0) ^ 0x0B086029;
        int n1 = (arr==null)?0:Math.min(arr.length,32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for(int i=0;i<n1;i++){
            String a = arr[i];
            int b = (a==null)?0:a.hashCode();
            // A fresh four-slot array per element; all four slots are folded into k1 in the loop
            // below.
            int[] np = new int[4];
            k1 += Integer.rotateRight(k1, k1 & 31) ^ Integer.rotateLeft(k0, k0 & 31);
            int s0 = k0 + (185098281 + k0) * 821;
            np[0] = (185098281 + k1) * 729;
            np[1] = k1 ^ 0x0B086029;
            np[2] = k1 >> (seed & 31);
            np[3] = (b | s0) ^ s0 & 0x14F;
            for(int j=0;j<4;j++){
                // & binds before ^, so each slot contributes (np[j] | s0) ^ (s0 & 0xB).
                k1 -= (Integer.reverse(seed) ^ s0) - ((np[j] | s0) ^ s0 & 0xB);
            }
            k0 = k1 + 185098281 - (Integer.reverseBytes(185098281) ^ 0x0B086029);
            for(int q=3;q-->0;){
                // Compares k0 with the constant xored with q. When they differ, k1 shrinks by an
                // unsigned shift of k0.
                if((0x0B086029 ^ q) != k0){
                    k1 -= k0 >>> (k1 & 31);
                } else {
                    k0 += 185098281 >> (k0 & 31) ^ k1 + 185098281;
                }
            }
            String key = (arr[i]==null?"":arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(185098281, 11) ^ k0 ^ k1) & 0x1F);
            Integer cur = map.get(key);
            map.put(key, (cur==null)?1:cur+1);
        }
        return map;
    }

    /**
     * Chunks the prefix front to back. The cut test for a character reads only acc, k1 and seed,
     * none of which reads the character, so chunk boundaries depend on position and seed rather
     * than on the text.
     */
    public List<String> splitByFour(String s){
        int acc = seed;
        Integer.reverseBytes(acc);
        String u = (s==null)?"":s;
        int n = Math.min(u.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int k1 = 185098238;
        for(int i=0;i<n;i++){
            char ch = u.charAt(i);
            acc = (acc - Integer.rotateRight(acc, k1 & 31) + k1) * 879;
            for(int k=0;k<2;k++){
                k1 -= Integer.rotateRight(k1, seed & 31) + (k1 + k1) * 393;
            }
            int k5 = acc >> (seed & 31);
            int mix = Integer.rotateLeft(k1, 26) ^ acc ^ k5;
            // Bit 2 of the mix decides the cut. The character is appended first, so it ends its
            // chunk.
            boolean cut = (mix & 4) == 0;
            sb.append(ch);
            if(cut){
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if(sb.length()>0) out.add(sb.toString());
        return out;
    }

    /**
     * Buckets up to 32 ints in input order into keys 0 to 6 of a LinkedHashMap ordered by first
     * use. Each entry stores x ^ k1, using k1 as updated by that element.
     */
    public Map<Integer, List<Integer>> groupByMod7Pairs(int[] arr){
        int k0 = seed;
        int k1 = 0xB085FB8 ^ Integer.reverseBytes(k0);
        int n6 = (arr==null)?0:Math.min(arr.length,32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for(int i=0;i<n6;i++){
            int[] sh = new int[2];
            int x = arr[i];
            int a = Integer.rotateRight(k0, k0 & 31) ^ k0 - k1;
            int b = k0 ^ (k1 * x ^ (a ^ x));
            sh[0] = a - x;
            // The shift count is the low five bits of k1, so the shift never reaches 32.
            sh[1] = b << (k1 & 31);
            for(int z=0;z<2;z++){
                a -= a >>> (sh[z] & 31);
            }
            for(int q=0;q<4;q++){
                k1 -= (Integer.reverseBytes(k1) ^ a) - ((a | b) ^ a & 0x67);
                // + binds before ^, so the added term is highestOneBit(a) ^ k1 ^ (seed + a).
                a += Integer.highestOneBit(a) ^ k1 ^ seed + a;
            }
            k0 = b + a * x;
            int mod = ((Integer.rotateLeft(a, 15) ^ k0 ^ k1) & 0x7FFFFFFF) % 7;
            List<Integer> lst = map.get(mod);
            if(lst==null){ lst = new ArrayList<Integer>(); map.put(mod, lst); }
            lst.add(x ^ k1);
        }
        return map;
    }

    /**
     * Builds a nine-bin weighted histogram of the 64-character prefix read back to front. Each
     * character adds 1 to 4 to one bin.
     */
    public int[] histogram9(String s){
        int k2 = seed;
        int rev = Integer.reverseBytes(k2);
        int k0 = 185097501;
        int k1 = rev ^ 0x0B085D1D;
        String u = (s==null)?"":s;
        int n7 = Math.min(u.length(), 64);
        int[] hist = new int[9];
        for(int i=0;i<n7;i++){
            char ch = u.charAt(n7-1-i);
            int a = k2 ^ k0 ^ seed * k1;
            Integer.bitCount(k1);
            for(int j=0;j<2;j++){
                k0 -= (k1 | k1) ^ k1 & 0x225;
            }
            k2 = a - ((k1 - (a + ch) * 915) * k0 + (k0 + ch) * 569);
            // & binds before ^, so k1 = (k2 | ch) ^ (k2 & 0x30F); this is where the character
            // feeds the bin weight.
            k1 = (k2 | ch) ^ k2 & 0x30F;
            k0 -= (seed + k1) * 533 + k1 * k1;
            int idx = ((Integer.rotateLeft(k0, 7) - k1 ^ k2) & 0x7FFFFFFF) % 9;
            hist[idx] += (k1 & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes one int in straight-line code. x enters through k = seed ^ x and again through
     * reverse(x) in w.
     */
    public int mixSingle(int x){
        int k = seed ^ x;
        int rev = Integer.reverse(k);
        int m = 185097815;
        int r = rev ^ 0x0B085E57;
        switch (r + r & 3){
            // << binds before ^, so m is the constant plus (rotateLeft(r, seed & 31) ^ (r << (k &
            // 31))).
            case 0: m = 185097815 + (Integer.rotateLeft(r, seed & 31) ^ r << (k & 31));
                break;
            case 1: m = 185097815 - (k >>> (r & 31) ^ 0x2B800000);
                break;
            case 2: k -= 185097815 << (k & 31);
                break;
            case 3: m = 0x0B085E57 ^ (r + seed) * 273 + (Integer.reverseBytes(seed) ^ r);
                break;
            default: r ^= r ^ k;
                break;
        }
        int p = m - (Integer.reverse(k) ^ k);
        int q = r - r * p;
        // k ^ k cancels, so w = reverse(x).
        int w = Integer.reverse(x) ^ k ^ k;
        for(int i=2;i-->0;){
            // p ^ p cancels inside the update, so each pass sets p to highestOneBit(seed) ^ (q *
            // q).
            p ^= Integer.highestOneBit(seed) ^ p ^ q * q;
            q += Integer.rotateRight(w, p & 31);
        }
        return w ^ Integer.rotateLeft(p - ((seed + p) * 455 + (Integer.reverseBytes(p) ^ w)), 27) - q;
    }

    /**
     * Creates a new MixHasher5 on every call and xors its mixScalarAlt result with seed. The rest
     * of the method mixes that single value with seed and a fixed constant.
     */
    public int mixViaHasher(int x){
        MixHasher5 h = new MixHasher5();
        int base = h.mixScalarAlt(x) ^ seed;
        int mix = (Integer.bitCount(base) ^ 0x0B085E57) + base * base;
        for(int i=0;i<1;i++){
            mix = Integer.rotateLeft(185097815, base & 31) ^ (0x0B085E57 ^ base);
        }
        int tail = mix ^ seed;
        // The result is base ^ rotateLeft(constant + tail - seed, 28) ^ tail, where tail = mix ^
        // seed.
        return base ^ Integer.rotateLeft(185097815 + (tail - seed), 28) ^ tail;
    }

    /**
     * Mixes k with seed through three conditional rounds. k is also the multiplier in the d
     * update, so k = 0 leaves d unchanged on that branch.
     */
    public int mixRound(int k){
        int a = Integer.reverseBytes(seed ^ k);
        int b = a ^ 0xB08603B;
        int c = 185098299 - ((Integer.bitCount(b) ^ b) - (a - b));
        int d = b + (Integer.rotateRight(a, seed & 31) ^ (c ^ seed));
        int e = c + seed + (seed ^ d);
        for(int i=0;i<3;i++){
            // As in foldMatrix, d >> (d & 31) >= d holds for any non-negative d, and for a
            // negative d only when its low five bits are zero.
            if((d >> (d & 31)) >= d){
                d -= e * k;
            }else{
                // a ^ a is zero, so e drops by d >>> (a & 31).
                e -= d >>> (a & 31) ^ (a ^ a);
            }
        }
        return Integer.rotateLeft(e, 11) ^ a ^ d;
    }

    /**
     * Returns one int per position, up to 32, computed from r, k1 and acc carried between
     * positions.
     */
    public int[] mixArray(int[] arr){
        int acc = seed;
        int rev = Integer.reverse(acc);
        int r = 185098070;
        int k1 = rev ^ 0x0B085F56;
        int n = (arr==null)?0:Math.min(arr.length,32);
        int[] out = new int[n];
        for(int i=0;i<n;i++){
            int x = arr[i];
            int y = r - (k1 + acc) * 227;
            int z = y + ((seed + k1) * 495 + Integer.rotateRight(y, k1 & 31));
            int t = k1 + z;
            // The multiplies bind before ^, so w = k1 ^ ((t * 403) ^ (t * 705)).
            int w = k1 ^ (t * 403 ^ t * 705);
            // When (w + w) * 51 equals z, k1 takes the rotate form; otherwise k1 = w ^ (z * acc).
            if((w + w) * 51 == z){
                k1 = w + (seed + w) - Integer.rotateLeft(z, acc & 31);
            } else {
                k1 = w ^ z * acc;
            }
            for(int j=0;j<3;j++){}
            // & binds before ^ and k1 | k1 is k1, so r = k1 ^ (k1 & 0x24C), which is k1 with those
            // bits cleared.
            r = (k1 | k1) ^ k1 & 0x24C;
            out[i] = Integer.rotateLeft(r, 26) ^ acc ^ k1;
        }
        return out;
    }

    /**
     * Counts trimmed strings under a five-bit hex suffix like the other counters. The string's
     * hashCode feeds v and the shift applied to k1.
     */
    public Map<String, Integer> countTrimmed(String[] arr){
        int k0 = seed;
        int k1 = Integer.reverse(k0) ^ 0xB085D1C;
        int k2 = 185097500;
        int n = (arr==null)?0:Math.min(arr.length,32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for(int i=0;i<n;i++){
            String s = arr[i];
            int h = (s==null)?0:s.hashCode();
            for(int a=0;a<4;a++){
                // The product wraps. When it differs from k1, k2 is reset from seed's top bit and
                // k1, discarding its earlier value.
                if((k2 + k1) * 877 != k1){
                    k2 = Integer.highestOneBit(seed) ^ k1;
                }else{
                    k2 -= (Integer.highestOneBit(k2) ^ k2) - (Integer.reverseBytes(k1) ^ k0);
                }
            }
            int u = k0 | k1;
            int v = (k0 & 0x228 ^ u) + (k0 ^ h);
            k2 = (u ^ k1 & 0x1BB ^ Integer.rotateLeft(v, v & 31)) + v;
            // Unsigned shift by the hash's low five bits. A hash whose low five bits are zero
            // gives k1 ^= k1, which sets k1 to 0.
            k1 ^= k1 >>> (h & 31);
            String key = (arr[i]==null?"":arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(k2, 8) - k1 ^ k0) & 0x1F);
            Integer cur = map.get(key);
            map.put(key, (cur==null)?1:cur+1);
        }
        return map;
    }

    /**
     * Returns min(length, 32) bytes. kk enters through k0 = kk ^ seed, which stays fixed for the
     * whole call.
     */
    public byte[] mixBytesWithKey(byte[] in, int kk){
        int k0 = kk ^ seed;
        int rev = Integer.reverseBytes(k0);
        int acc = 185098077;
        int k1 = rev ^ 0xB085F5D;
        int n1 = (in==null)?0:Math.min(in.length, 32);
        byte[] out = new byte[n1];
        for(int ii=0; ii<n1; ii++){
            byte b = in[ii];
            // The byte widens to int before the reversal, so -1 stays -1 and 1 becomes 0x01000000.
            int num = (k0 >>> (acc & 31)) - (Integer.reverseBytes(b) ^ k0);
            // Only the first branch changes k1; the second changes num alone.
            if((num + b) * 723 == b){
                int x = k1 - (Integer.rotateLeft(num, k0 & 31) - (num - b));
                k1 = x & 0x25B ^ (seed | x) ^ k0 * num;
            }else{
                num ^= (num >>> (b & 31)) + (Integer.reverseBytes(num) ^ k0);
            }
            int t = k0 * k1;
            acc = Integer.rotateRight(num, k1 & 31) + t;
            // Only the low 8 bits of (rotateLeft(acc, 16) - k1) ^ k0 survive the byte cast.
            out[ii] = (byte)(Integer.rotateLeft(acc, 16) - k1 ^ k0);
        }
        return out;
    }

    /**
     * Hashes the 64-character prefix back to front into one int. k = key ^ seed is fixed for the
     * call, so the branch in the inner loop depends only on k and j.
     */
    public int hashStringKeyed(String input, int key) {
        int k = key ^ seed;
        int h = 643677018;
        int mix = Integer.reverseBytes(k) ^ 0x265DBB5A;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int[] parts = new int[2];
            // & binds before ^, so h drops by (h | seed) ^ (h & 0x2CC).
            h -= (h | seed) ^ h & 0x2CC;
            parts[0] = (seed | k) ^ k & 0xE7;
            parts[1] = Integer.rotateRight(h, k & 0x1F);
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }
            int t = c + k;
            // t = c + k ties the character to the fixed key, and mix is rebuilt from t for each
            // character rather than accumulated.
            mix = t - (((t | k) ^ t & 0x98) + (Integer.highestOneBit(k) ^ k));
            for (int j = 0; j < 3; j++) {
                int p;
                int q;
                // k - j is compared signed and wraps for k near Integer.MIN_VALUE. For k = 12 the
                // first branch runs for j = 0 and j = 1, and the second for j = 2.
                if (k - j > 10) {
                    p = Integer.highestOneBit(h) ^ h;
                    q = k << (mix & 0x1F);
                } else {
                    p = (k | j) ^ k & 0x2D5;
                    q = seed ^ h;
                }
                h ^= p - q;
            }
        }
        // - binds before ^, so the result is (rotateLeft(h, 22) - mix) ^ k.
        return Integer.rotateLeft(h, 22) - mix ^ k;
    }

    /**
     * Chunks the prefix back to front, closing a chunk when bit 1 of the mix is 0. After each cut
     * it starts a new StringBuilder rather than clearing the old one, so chunks already added are
     * not affected.
     */
    public List<String> splitIntoChunks(String input) {
        int acc = seed;
        int h = 643676796;
        int mix = Integer.bitCount(acc) ^ 0x265DBA7C;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h + (acc + mix ^ Integer.rotateRight(mix, seed & 0x1F));
            int u = mix ^ acc * t;
            h = t ^ t - seed + Integer.rotateRight(acc, seed & 0x1F);
            // Operator order gives u ^ ((h - u) ^ (acc - c)); this is where the character enters
            // b.
            int b = u ^ (h - u ^ acc - c);
            switch ((b ^ b) & 3) {
                case 0:
                    acc += Integer.rotateRight(b, seed & 0x1F);
                    break;
                case 1:
                    b += h * h;
                    break;
                case 2:
                    acc -= (b + b) * 9 + ((b | b) ^ b & 0x1BC);
                    break;
                case 3:
                    b -= Integer.rotateRight(acc, c & 0x1F) ^ (b ^ acc);
                    break;
                default:
                    h = (acc | b) ^ acc & 0x3DF;
                    break;
            }
            mix = b - (h + acc);
            cur.append(c);
            // - binds before ^ and & is parenthesized, so the test is bit 1 of (rotateLeft(h, 5) -
            // mix) ^ acc.
            if (((Integer.rotateLeft(h, 5) - mix ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds at most 16 by 16 cells in row-major order, skipping null rows, into a 64-bit value
     * packed like foldMatrix's: the high word comes from h, mix and acc, and the low word is h
     * read as unsigned.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int h = 643676413;
        int mix = Integer.bitCount(acc) ^ 0x265DB8FD;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // A signed comparison of mix ^ seed with h picks which of mix, h or acc is
                // updated.
                if ((mix ^ seed) > h) {
                    mix += (acc + h) * 177;
                    h -= acc * seed - (acc - mix);
                } else {
                    acc = (mix | seed) ^ mix & 0x186;
                }
                mix = seed + acc - (mix + mix) * 881;
                int t = acc ^ (Integer.bitCount(h) ^ h);
                // - binds before ^, so h ^= mix ^ t ^ (t - mix).
                h ^= mix ^ t ^ t - mix;
                for (int k = 0; k < 3; k++) {
                    t ^= h + t;
                    mix += t - t;
                }
                // The cell value enters only here: acc = t + (v ^ t ^ rotateLeft(mix, seed & 31)).
                acc = t + (v ^ t ^ Integer.rotateLeft(mix, seed & 0x1F));
            }
        }
        // & binds before ^, so the low word is h read as unsigned and the high word is
        // (rotateLeft(h, 21) - mix) ^ acc.
        return (long) (Integer.rotateLeft(h, 21) - mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Chunks the prefix back to front. A chunk closes only when bits 1 and 2 of the mix are both
     * 0, a stricter test than the single-bit splitters, so chunks tend to be longer.
     */
    public String[] splitChunksArray(String input) {
        int acc = seed;
        int h = 643676822;
        int mix = Integer.reverse(acc) ^ 0x265DBA96;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix ^ h + c;
            int u = t ^ (t + h) * 323;
            // u + (u + u) is 3 * u; for u = 7, mix becomes 21.
            mix = u + (u + u);
            acc -= h - seed;
            for (int k = 0; k < 3; k++) {
                acc += (h + acc) * 797;
                h += mix + acc ^ Integer.rotateRight(mix, acc & 0x1F);
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 9) - mix ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks rows in order but each row from right to left, so the same cells placed in a different
     * column order can give a different value.
     */
    public long hashMatrixReverse(int[][] m) {
        int acc = seed;
        int h = 643676930;
        int mix = Integer.reverse(acc) ^ 0x265DBB02;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                // Runs once with k = 0.
                for (int k = 0; k >= 0; k--) {
                    // With k = 0 this tests h != acc.
                    if (h - k != acc) {
                        acc += Integer.rotateLeft(h, acc & 0x1F) + (acc - acc);
                    } else {
                        mix += mix >>> (k & 0x1F);
                    }
                }
                int t = h + ((mix + mix) * 987 + (h - seed));
                int u = Integer.rotateRight(acc, mix & 0x1F) + (t - acc);
                // - binds before ^, so h = t ^ (t - u - (t - mix)).
                h = t ^ t - u - (t - mix);
                acc = u - ((u | u) ^ u & 0xE0 ^ (Integer.lowestOneBit(u) ^ h));
            }
        }
        return (long) (Integer.rotateLeft(h, 8) - mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * For each of up to 32 elements, compares a value derived from the element and the carried
     * state with needle. result is overwritten on every hit, so the method returns the last
     * matching index, or -1 when nothing matches or the array is null or empty.
     */
    public int findIndexOfMatch(int[] haystack, int needle) {
        int target = seed ^ needle;
        int h = 643676555;
        int mix = Integer.reverse(target) ^ 0x265DB98B;
        int count = haystack == null ? 0 : Math.min(haystack.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int v = haystack[i];
            int shift = v & 0x1F;
            int p = mix - (target << shift);
            // Only the first element's p and q see target = seed ^ needle; after that, target is
            // rebuilt from p in the loop below.
            int q = h - (target * p + (target >> (seed & 0x1F)));
            for (int k = 0; k < 4; k++) {
                p += q >> shift;
                // p + p doubles p, so target = 846 * p with wraparound.
                target = (p + p) * 423;
            }
            mix = p ^ target >> (p & 0x1F);
            int w = q + (Integer.highestOneBit(mix) ^ mix);
            // - binds before &, so the selector is (target - seed) & 3, and values 2 and 3 both
            // take the default arm.
            switch (target - seed & 3) {
                case 0:
                    w ^= v * mix;
                    break;
                case 1:
                    mix *= mix;
                    break;
                default:
                    mix -= ((target | w) ^ target & 0x267) + ((mix | target) ^ mix & 0x101);
                    break;
            }
            h = w + ((mix >>> (target & 0x1F)) + Integer.rotateLeft(w, w & 0x1F));
            // The comparison is with the derived value (rotateLeft(h, 13) - mix) ^ target, not
            // with the element itself.
            if ((Integer.rotateLeft(h, 13) - mix ^ target) == needle) result = i;
        }
        return result;
    }

    /**
     * Buckets up to 32 ints, read last to first, into keys 0 to 3 of a TreeMap. Each entry stores
     * v ^ mix, using the mix from that element.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int acc = seed;
        int h = 643676991;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBB3F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int shift = mix & 0x1F;
            Integer.rotateRight(h, shift);
            for (int k = 0; k < 3; k++) {
                acc ^= Integer.rotateRight(h, acc & 0x1F) ^ seed * mix;
            }
            for (int k = 3; k >= 0; k--) {
                // >> binds before <=, so acc >> shift is compared with the loop counter, which
                // runs 3, 2, 1, 0.
                if (acc >> shift <= k) {
                    acc += mix - seed;
                } else {
                    acc ^= Integer.rotateRight(mix, shift) + (acc << (k & 0x1F));
                }
            }
            int t = mix + (mix ^ h);
            int u = t + ((acc ^ t) + (Integer.reverse(t) ^ acc));
            // & binds before ^, so mix = (u & 0xE9) ^ (u | v); this is where the element enters
            // mix.
            mix = u & 0xE9 ^ (u | v);
            acc ^= Integer.lowestOneBit(acc) ^ h ^ acc + v;
            // h - (h - acc) leaves h equal to acc.
            h -= h - acc;
            int bucket = ((Integer.rotateLeft(h, 11) - mix ^ acc) & 0x7FFFFFFF) % 4;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return map;
    }

    /**
     * Buckets up to 32 ints in input order into keys 0 to 9 of a TreeMap, storing v ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByHashMod10(int[] arr) {
        int acc = seed;
        int h = 643676661;
        int mix = Integer.bitCount(acc) ^ 0x265DB9F5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = arr[i];
            int shift = acc & 0x1F;
            h = h + (Integer.rotateRight(mix, shift) + (mix - seed))
                    - (Integer.rotateLeft(acc, v & 0x1F) + Integer.rotateLeft(mix, shift));
            mix += Integer.rotateRight(acc, mix & 0x1F) - (h >> shift);
            parts[0] = mix - h;
            parts[1] = (acc | h) ^ acc & 0x1BE;
            parts[2] = (acc | seed) ^ acc & 0x2E9;
            parts[3] = seed * mix;
            for (int k = 0; k < 4; k++) {
                // Each shift count is the low five bits of one slot, so mix gains four
                // left-shifted copies of h.
                mix += h << (parts[k] & 0x1F);
            }
            int bucket = ((Integer.rotateLeft(h, 21) - mix ^ acc) & 0x7FFFFFFF) % 10;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return map;
    }

    /**
     * Chunks the prefix back to front, closing on bit 2 of the mix, and returns an array whose
     * chunks join to the reversed prefix.
     */
    public String[] splitWords(String input) {
        int acc = seed;
        int h = 643676739;
        int mix = Integer.bitCount(acc) ^ 0x265DBA43;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                // The character is byte-reversed as an int, which puts its code in the top two
                // bytes before it mixes into mix.
                mix ^= (Integer.highestOneBit(seed) ^ h) + (Integer.reverseBytes(c) ^ mix);
                h ^= acc - seed - ((seed | h) ^ h & 0x317);
            }
            // acc ^ acc is zero, so t = mix + mix * seed.
            int t = mix + ((acc ^ acc) + mix * seed);
            h += (t + c) * 705;
            mix = t + ((acc + acc) * 3 - seed * acc);
            cur.append(c);
            if (((Integer.rotateLeft(h, 5) - mix ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Chunks the prefix back to front, closing a chunk only when the low two bits of the mix are
     * both 0.
     */
    public String[] splitQuads(String input) {
        int acc = seed;
        int h = 643677032;
        int mix = Integer.bitCount(acc) ^ 0x265DBB68;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // >>> binds before &, so the selector is (acc >>> (mix & 31)) & 3, and the default arm
            // handles the value 3.
            switch (acc >>> (mix & 0x1F) & 3) {
                case 0:
                    h = mix >> (seed & 0x1F);
                    break;
                case 1:
                    acc = (h >>> (c & 0x1F)) - (Integer.highestOneBit(mix) ^ mix);
                    break;
                case 2:
                    mix = (mix + acc) * 795 + (acc ^ mix);
                    break;
                default:
                    mix -= h - seed ^ (Integer.reverseBytes(mix) ^ h);
                    break;
            }
            int[] parts = new int[2];
            int t = h + ((Integer.highestOneBit(c) ^ h) + (h + h));
            parts[0] = acc - t;
            parts[1] = (acc + acc) * 931;
            for (int k = 0; k < 2; k++) {
                mix += seed + acc ^ (parts[k] ^ mix);
            }
            h = t + acc * t;
            mix += acc ^ acc;
            // (mix + mix) * 775 is mix times 1550, with wraparound.
            acc ^= (mix + mix) * 775;
            cur.append(c);
            if (((Integer.rotateLeft(h, 10) + mix ^ acc) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index whose derived value equals needle, or -1. target is rebuilt from t
     * and u before it is read, so needle enters only in the final comparison.
     */
    public int lastIndexOfMatch(int[] arr, int needle) {
        int target = seed ^ needle;
        Integer.reverse(target);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        int h = 643676916;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            // t = h - (h ^ v); for example, with h = 0 this would be -v.
            int t = h - (h ^ v);
            int u = (seed + t) * 851;
            for (int k = 0; k < 2; k++) {
                int w = t * u;
                target = w - t + ((w | u) ^ w & 0x1CD);
            }
            int q;
            if (Integer.rotateLeft(target, t & 0x1F) <= 12) {
                q = u + Integer.rotateRight(t, v & 0x1F);
                target = (target + target) * 977;
            } else {
                q = u - ((seed | t) ^ t & 0x3D4);
            }
            // Operator order gives h = t - ((t - v) ^ (t ^ q)).
            h = t - (t - v ^ (t ^ q));
            if ((Integer.rotateLeft(h, 8) ^ target ^ q) == needle) last = i;
        }
        return last;
    }

    /**
     * Folds up to 32 longs into a 64-bit value packed like the matrix hashes. Each long is first
     * reduced to an int by xoring its two halves.
     */
    public long hashLongs(long[] arr) {
        int acc = seed;
        int h = 643676891;
        int mix = Integer.reverse(acc) ^ 0x265DBADB;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // >>> binds before ^, so folded is the low word xored with the high word; for
            // 0x0000000100000002L this gives 3.
            int folded = (int) (v ^ v >>> 32);
            int t = acc ^ (seed ^ acc) + (h + mix);
            h += (t + folded) * 279;
            int u = t + (mix - mix);
            for (int k = 0; k < 3; k++) {
                h -= seed * mix ^ (Integer.lowestOneBit(folded) ^ h);
                // u drops by ((seed | u) ^ (u & 0x1E0)) + h * h.
                u -= ((seed | u) ^ u & 0x1E0) + h * h;
            }
            switch ((Integer.reverseBytes(u) ^ u) & 3) {
                case 0:
                    mix ^= mix >>> (h & 0x1F);
                    break;
                case 1:
                    h -= (Integer.highestOneBit(folded) ^ u) + (h - h);
                    break;
                case 2:
                    u -= (Integer.bitCount(u) ^ h) - u * h;
                    break;
                case 3:
                    u = Integer.reverse(u) ^ mix;
                    break;
                default:
                    u ^= h + h;
                    break;
            }
            acc = u - ((Integer.reverseBytes(h) ^ u) + (mix ^ h));
        }
        return (long) (Integer.rotateLeft(h, 17) + mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Creates a new MixHasher2 on every call, passes x through its mixInt, then mixes that result
     * with seed.
     */
    public int mixViaExternal(int x) {
        MixHasher2 mh = new MixHasher2();
        int ext = mh.mixInt(x);
        int k = seed ^ ext;
        int h = 643677055;
        int mix = Integer.reverse(k) ^ 0x265DBB7F;
        for (int i = 0; i < 1; i++) {
            mix += mix << (seed & 0x1F);
            h += mix - k - (k + h);
        }
        // k - k is zero and - binds before ^, so t = h ^ seed ^ h ^ (h - ext).
        int t = (h ^ (seed ^ h ^ h - ext)) + (k - k);
        int g;
        // k * k wraps, so this branch runs not only for small k but also when the square overflows
        // to 10 or less; k = 65536 squares to 0.
        if (k * k <= 10) {
            int u = t + (t ^ ext ^ (t ^ t));
            g = u ^ (Integer.bitCount(k) ^ mix) + (ext ^ u);
        } else {
            g = Integer.rotateLeft(mix, ext & 0x1F);
        }
        int w = (k ^ (mix * g ^ k + k)) - ((g | mix) ^ g & 0x35B);
        return Integer.rotateLeft(g ^ mix - g, 15) - mix ^ w;
    }

    /**
     * Scales each of up to 32 doubles by f / (|mix| + 1), where f is a seven-bit value plus 1, so
     * 1 to 128. The denominator is at least 1, and under IEEE arithmetic NaN stays NaN and an
     * infinite input stays infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int acc = seed;
        int h = 643676830;
        int mix = Integer.bitCount(acc) ^ 0x265DBA9E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            h -= mix ^ acc;
            Integer.reverseBytes(h);
            Integer.highestOneBit(seed);
            mix = Integer.lowestOneBit(acc) ^ h;
            for (int j = 0; j < 2; j++) {
                mix = mix + (h - seed) + (Integer.rotateLeft(acc, seed & 0x1F) + (acc + j) * 133);
            }
            // mix is converted to double before Math.abs, so Integer.MIN_VALUE stays positive.
            // Example: arr[i] = 2.0, f = 3 and mix = -5 give 2.0 * 3 / 6 = 1.0.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 19) ^ acc ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds an eleven-bin weighted histogram with one weight of 1 to 4 per character. The state
     * updates read no character, so bins and weights depend on the prefix length and seed.
     */
    public int[] bucketMod11(String input) {
        int acc = seed;
        int h = 643677034;
        int mix = Integer.bitCount(acc) ^ 0x265DBB6A;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // >> binds before &, so the selector is (acc >> (seed & 31)) & 3.
            switch (acc >> (seed & 0x1F) & 3) {
                case 0: {
                    int shift = h & 0x1F;
                    mix ^= (h >> shift) - (acc << shift);
                    break;
                }
                case 1:
                    mix -= acc;
                    break;
                case 2:
                    mix = (mix >> (acc & 0x1F)) - (mix - mix);
                    break;
                default:
                    h -= (mix | mix) ^ mix & 0x9E;
                    break;
            }
            int t = mix + acc;
            h = h + t * 685 + (acc - acc);
            int u = acc ^ t;
            for (int k = 0; k < 2; k++) {
                mix -= u ^ mix;
            }
            // h - h is zero and the two u terms cancel, so acc becomes h.
            acc = u ^ (h ^ u ^ h - h);
            out[((Integer.rotateLeft(h, 1) - mix ^ acc) & 0x7FFFFFFF) % 11] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Walks rows in order, each row from right to left, folding each cell's bit count into acc.
     */
    public long hashMatrixMixed(int[][] m) {
        int acc = seed;
        int h = 643676700;
        int mix = Integer.bitCount(acc) ^ 0x265DBA1C;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                for (int k = 0; k < 2; k++) {
                    // acc ^ acc is zero, so this tests whether mix is negative.
                    if ((acc ^ acc) > mix) {
                        mix ^= mix * mix;
                    } else {
                        // h - (h - mix) leaves h = mix.
                        h -= h - mix;
                    }
                }
                int t = h + (mix - mix);
                mix = (mix + t) * 631;
                // Only the cell's bit count enters, and - binds before ^, so acc += bitCount(v) ^
                // t ^ (mix - seed). Cells with the same number of one bits contribute alike at the
                // same position.
                acc += Integer.bitCount(v) ^ t ^ mix - seed;
                for (int k = 2; k >= 0; k--) {
                    int u = t ^ (acc + t) * 965;
                    t = u - (Integer.rotateRight(u, u & 0x1F) + (u - k));
                }
                h = Integer.rotateLeft(t, acc & 0x1F) ^ mix << (t & 0x1F);
            }
        }
        return (long) (Integer.rotateLeft(h, 23) + mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Chunks the prefix back to front, closing on bit 2 of the mix.
     */
    public List<String> splitTokens(String input) {
        int acc = seed;
        int h = 643676721;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBA31;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = acc ^ seed ^ ((acc | h) ^ acc & 0x2B0);
            // Values 1 and 2 leave mix unchanged; 0 and 3 rebuild it.
            switch ((t + seed) * 867 & 3) {
                case 0:
                    mix -= seed * mix - ((mix | h) ^ mix & 0x227);
                    break;
                case 1:
                case 2:
                    break;
                default:
                    mix = t + c ^ (h & 0x1B0 ^ (h | seed)) ^ mix;
                    break;
            }
            // mix ^ mix is zero, so h is mix rotated right by the character's low five bits.
            h = (mix ^ mix) + Integer.rotateRight(mix, c & 0x1F);
            acc = mix ^ h;
            cur.append(c);
            if (((Integer.rotateLeft(h, 22) - mix ^ acc) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Walks rows in order, each row from right to left. acc is reset from mix at the start of
     * every cell, so the previous cell reaches the next one only through mix and h.
     */
    public long hashMatrixAlt(int[][] m) {
        int acc = seed;
        int h = 643677050;
        int mix = Integer.bitCount(acc) ^ 0x265DBB7A;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                acc = Integer.rotateRight(mix, mix & 0x1F);
                int p = mix + (h >> (h & 0x1F));
                int q = h ^ acc + h;
                int t;
                // This signed comparison is the only place the cell value enters.
                if ((acc ^ v) >= v) {
                    acc = Integer.rotateLeft(acc, acc & 0x1F);
                    t = p + q ^ acc - acc;
                } else {
                    t = (Integer.reverseBytes(p) ^ acc) + (p ^ p);
                }
                int u = t ^ q;
                for (int k = 0; k < 4; k++) {
                    p -= (u | seed) ^ u & 0x24D;
                    acc ^= ((seed | p) ^ p & 0x14) - ((acc | acc) ^ acc & 0xC6);
                }
                mix = p + ((Integer.bitCount(acc) ^ acc) - (u + acc) * 757);
                h = (acc >>> (mix & 0x1F)) + (u ^ Integer.reverse(mix));
            }
        }
        return (long) (Integer.rotateLeft(h, 10) + mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int in straight-line code with one switch. x enters through k = seed ^ x, the case
     * 1 update and the final product x * p.
     */
    public int mixValue(int x) {
        int k = seed ^ x;
        int r = Integer.reverseBytes(k) ^ 0x265DBA19;
        int h = 643676697 + ((r | k) ^ r & 0x319);
        // - binds before &, so the selector is (h - r) & 3.
        switch (h - r & 3) {
            case 0:
                r ^= (h + r) * 633;
                break;
            case 1:
                h ^= (k | x) ^ k & 0x12D;
                break;
            case 2:
                h += h << (seed & 0x1F);
                break;
            default:
                k ^= Integer.reverse(seed) ^ r;
                break;
        }
        int p = k + Integer.rotateLeft(k, seed & 0x1F);
        int q = h + (p << (p & 0x1F));
        for (int j = 0; j < 2; j++) {
            int t = q ^ ((q | seed) ^ q & 0x224);
            q = t - (t - r - (seed + r));
        }
        // - and * bind before ^, so the result is p ^ (rotateLeft(q, 10) - x * p).
        return p ^ Integer.rotateLeft(q, 10) - x * p;
    }

    /**
     * Returns min(64, max(0, count)) longs. count also enters k, so different counts start from
     * different keys.
     */
    public List<Long> generateLongs(int count) {
        int k = seed ^ count;
        int h = 643676878;
        int mix = Integer.reverse(k) ^ 0x265DBACE;
        List<Long> out = new ArrayList<Long>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            // back counts down from c - 1 to 0 and serves as the arithmetic shift applied to t.
            int back = c - 1 - i;
            k += Integer.reverseBytes(seed) ^ k;
            for (int j = 0; j < 4; j++) {
                if ((mix ^ mix) == 16) {
                    h = (k | mix) ^ k & 0x148;
                } else {
                    mix -= k * mix;
                }
            }
            int t = h ^ mix - seed;
            for (int j = 0; j < 4; j++) {
                if (k * j != t) {
                    t += (k ^ mix) + (t >> (back & 0x1F));
                } else {
                    t = t & 0x10C ^ (t | mix) ^ seed + mix;
                }
            }
            h = t + (k * k ^ k * t);
            // Packed like the matrix hashes: the high word is rotateLeft(h, 22) ^ k ^ mix, and the
            // low word is h read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 22) ^ k ^ mix) << 32 ^ h & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Entry i is the xor of the 64-bit words made for elements 0 to i, so one element's word is
     * out[i] ^ out[i-1].
     */
    public long[] cumulativeXor(int[] arr) {
        int acc = seed;
        int h = 643677051;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBB7B;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = acc ^ (mix << (seed & 0x1F) ^ (mix ^ acc));
            // The element enters through v ^ p, added to (h + seed) * 27.
            int q = (h + seed) * 27 + (v ^ p);
            for (int k = 0; k < 4; k++) {
                p += Integer.rotateLeft(mix, mix & 0x1F) - (q - mix);
                mix ^= Integer.reverseBytes(seed) ^ q;
            }
            h = mix >>> (seed & 0x1F);
            acc = p ^ mix;
            total ^= (long) (Integer.rotateLeft(h, 9) + mix ^ acc) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Builds an eight-bin weighted histogram over the prefix, read front to back.
     */
    public int[] histogram8(String input) {
        int acc = seed;
        int h = 643676381;
        int mix = Integer.reverse(acc) ^ 0x265DB8DD;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            mix -= (Integer.bitCount(acc) ^ mix) + (mix + acc);
            acc += (mix + acc) * 413 + (mix - acc);
            int t;
            // True when adding acc lowers mix under int wraparound: for a negative acc that does
            // not underflow, or for a positive acc that overflows.
            if (mix + acc < mix) {
                t = h + (mix + c) * 867;
                mix += Integer.rotateRight(mix, c & 0x1F) - (Integer.highestOneBit(seed) ^ mix);
            } else {
                t = h + mix * acc;
            }
            h = Integer.rotateRight(mix, t & 0x1F) - Integer.rotateLeft(mix, seed & 0x1F);
            int u = h + mix;
            for (int k = 0; k < 4; k++) {
                // Four equal subtractions amount to acc -= 2548 * u, with wraparound.
                acc -= u * 637;
            }
            out[((Integer.rotateLeft(h, 25) - mix ^ acc) & 0x7FFFFFFF) % 8] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints in input order into keys 0 to 13 of a TreeMap, storing v ^ mix.
     */
    public Map<Integer, List<Integer>> bucketMod14(int[] arr) {
        int acc = seed;
        int h = 643676870;
        int mix = Integer.reverse(acc) ^ 0x265DBAC6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            mix -= ((h | h) ^ h & 0x31) - Integer.rotateRight(mix, acc & 0x1F);
            int t = mix ^ mix;
            // t is zero, so acc = (mix + h) * 93.
            acc = t + (t * mix ^ (mix + h) * 93);
            for (int k = 0; k < 2; k++) {
                int u;
                // acc * acc wraps, so a square that overflows to a negative value also takes the
                // first branch.
                if (acc * acc <= h) {
                    mix += acc;
                    u = acc ^ h;
                } else {
                    u = seed * mix ^ (h + acc) * 735;
                }
                mix += u;
            }
            h = mix - seed ^ ((mix | acc) ^ mix & 0x112);
            int bucket = ((Integer.rotateLeft(h, 2) - mix ^ acc) & 0x7FFFFFFF) % 14;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return map;
    }

    /**
     * Chunks the prefix back to front, closing a chunk only when the low three bits of the mix are
     * all 0.
     */
    public String[] splitOctets(String input) {
        int acc = seed;
        int h = 643676791;
        int mix = Integer.reverse(acc) ^ 0x265DBA77;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = s.charAt(idx);
            h <<= seed & 0x1F;
            int t = (mix ^ seed + h) + (acc ^ h);
            mix = t ^ t * acc;
            acc += mix << (c & 0x1F);
            for (int k = 2; k >= 0; k--) {
                acc = Integer.rotateLeft(acc, seed & 0x1F);
                // Each pass overwrites h. The last pass has k = 0 and reverseBytes(0) is 0, so h
                // leaves the loop equal to acc.
                h = Integer.reverseBytes(k) ^ acc;
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 28) + mix ^ acc) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies every input entry into a new LinkedHashMap in the input's iteration order, rewriting
     * each key as prefix + key + a hex tag. Keys and values pass through String.valueOf, so null
     * becomes the string "null". If two built keys match, the later value replaces the earlier
     * one. A null input gives an empty map, and a null prefix acts as empty. acc stays equal to
     * seed throughout.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int h = 0x265DB8E3 ^ Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String lead = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = h ^ acc ^ h * h;
            int shift = t & 0x1F;
            int keyShift = hash & 0x1F;
            // >> binds before +, so h drops by (h >> shift) + rotateLeft(h, keyShift).
            h -= (h >> shift) + Integer.rotateLeft(h, keyShift);
            switch (t >>> shift & 3) {
                case 0:
                    Integer.reverseBytes(h);
                    break;
                case 1:
                    Integer.rotateRight(t, seed & 0x1F);
                    break;
                case 2:
                case 3:
                    break;
                default:
                    h = Integer.rotateLeft(h, keyShift);
                    break;
            }
            int u = (hash + acc) * 349 ^ ((acc | h) ^ acc & 0xA);
            for (int ii = 0; ii < 2; ii++) {
                int w = h ^ u >>> (h & 0x1F);
                h = w + (w + acc ^ ((acc | w) ^ acc & 0xBC));
            }
            String val = String.valueOf(e.getValue());
            StringBuilder sb = new StringBuilder();
            sb.append(lead);
            sb.append(k);
            // The tag is not masked. It is toHexString of (rotateLeft(u ^ h, 12) + h) ^ acc, one
            // to eight lowercase hex digits with no leading zeros.
            sb.append(Integer.toHexString(Integer.rotateLeft(u ^ h, 12) + h ^ acc));
            out.put(sb.toString(), val);
        }
        return out;
    }

    /**
     * Builds the same key shape as prefixKeys, prefix + key + unmasked hex tag, in input order.
     * Null input gives an empty map, and a later duplicate built key overwrites an earlier one.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
        int acc = seed;
        int h = 643676818;
        int mix = Integer.bitCount(acc) ^ 0x265DBA92;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String lead = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = acc ^ (h ^ acc ^ mix * acc);
            for (int j = 0; j < 2; j++) {
                // h - h is zero, so this tests h != 0.
                if (h - h != h) {
                    t -= h << (t & 0x1F);
                } else {
                    h += mix ^ h;
                }
            }
            int u = mix + (t ^ t);
            mix = ((u | t) ^ t & 0x64) + (seed + u);
            h = Integer.rotateLeft(mix, t & 0x1F);
            acc = t + ((h >>> (seed & 0x1F)) - (t >>> (seed & 0x1F)));
            String val = String.valueOf(e.getValue());
            StringBuilder sb = new StringBuilder();
            sb.append(lead);
            sb.append(k);
            // The tag is toHexString of rotateLeft(h, 28) ^ acc ^ mix, so it is one to eight hex
            // digits long.
            sb.append(Integer.toHexString(Integer.rotateLeft(h, 28) ^ acc ^ mix));
            out.put(sb.toString(), val);
        }
        return out;
    }

    /**
     * Hashes the 64-character prefix front to back into one int, starting from k = key ^ seed.
     */
    public int hashStringSeeded(String input, int key) {
        int k = key ^ seed;
        int h = 643676180;
        int mix = Integer.bitCount(k) ^ 0x265DB814;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Compares h - c with c signed, after int wraparound.
            if (h - c > c) {
                // mix ^ mix is zero, so mix grows by k - c.
                mix += k - c - (mix ^ mix);
                k ^= seed + k;
            } else {
                h += Integer.bitCount(h) ^ h;
            }
            int t = k + (k ^ h);
            k = t + (t * h + mix * c);
            h += k + c - Integer.rotateLeft(h, c & 0x1F);
            for (int j = 0; j < 4; j++) {
                int u = h ^ (mix - seed ^ ((k | seed) ^ k & 0x2BD));
                h = u ^ (Integer.reverseBytes(u) ^ u) - (k << (j & 0x1F));
            }
        }
        return Integer.rotateLeft(h, 10) ^ k ^ mix;
    }

    /**
     * found is overwritten on every hit, so the result is the last matching index, or -1 when
     * nothing matches.
     */
    public int findFirstMatch(int[] arr, int needle) {
        int target = seed ^ needle;
        int h = 643677026;
        int mix = Integer.reverse(target) ^ 0x265DBB62;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverseBytes(h) ^ mix) <= mix) {
                    mix ^= (h | h) ^ h & 0x94 ^ (Integer.reverseBytes(seed) ^ h);
                } else {
                    target -= seed + target;
                }
            }
            int t = (seed + mix) * 279;
            int u = Integer.bitCount(h) ^ mix ^ t;
            // target - (u - target) is 2 * target - u.
            target -= u - target;
            h = u + (mix + mix) * 553;
            if ((Integer.rotateLeft(h, 9) - mix ^ target) == needle) { found = i; }
        }
        return found;
    }

    /**
     * Returns the last index whose derived value (rotateLeft(h, 9) + mix) ^ target equals needle,
     * or -1.
     */
    public int findLastMatch(int[] arr, int needle) {
        int target = seed ^ needle;
        int h = 643676907;
        int mix = Integer.reverse(target) ^ 0x265DBAEB;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = mix - ((Integer.reverseBytes(seed) ^ target) - Integer.rotateRight(mix, h & 0x1F));
            mix = t + ((target | t) ^ target & 0x1E5);
            for (int j = 0; j < 3; j++) {
                mix += target - h;
                h += mix ^ h;
            }
            h -= Integer.rotateRight(target, seed & 0x1F);
            // + binds before ^, so the tested value is (rotateLeft(h, 9) + mix) ^ target.
            if ((Integer.rotateLeft(h, 9) + mix ^ target) == needle) { found = i; }
        }
        return found;
    }

    /**
     * Returns min(length, 32) bytes. Each output byte is the low 8 bits of a mix of h, k and mix,
     * where k = key ^ seed stays fixed for the call.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int k = key ^ seed;
        int h = 643676170;
        int mix = Integer.reverseBytes(k) ^ 0x265DB80A;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = h - ((k | k) ^ k & 0x2C3 ^ mix >> (k & 0x1F)) ^ (Integer.highestOneBit(mix) ^ mix);
            int u = mix ^ ((t | b) ^ t & 0xA3);
            for (int j = 0; j < 3; j++) {
                u = Integer.reverse(j) ^ k;
            }
            // - binds before ^, so mix = u ^ (u - b); the byte enters here and again in h.
            mix = u ^ u - b;
            h = t + (mix - k - (b + mix) * 491);
            out[i] = (byte) (Integer.rotateLeft(h, 28) ^ k ^ mix);
        }
        return out;
    }

    /**
     * Hashes the 64-character prefix back to front into one int, with k starting from key ^ seed
     * and changing per character.
     */
    public int hashStringWithSeed(String input, int key) {
        int k = key ^ seed;
        int h = 643676963;
        int mix = Integer.reverseBytes(k) ^ 0x265DBB23;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (h ^ h - k + (seed + mix)) * k;
            // Runs once with j = 0, so rotateLeft(t, 0) is just t.
            for (int j = 0; j >= 0; j--) {
                if (Integer.rotateLeft(t, j & 0x1F) >= k) {
                    mix ^= mix - seed ^ ((mix | seed) ^ mix & 0x33D);
                } else {
                    k -= (t | t) ^ t & 0x16F;
                }
            }
            if (mix >>> (c & 0x1F) >= k) {
                mix += t * k;
                k = (k + k) * 27;
            } else {
                t += seed ^ t;
            }
            // Operator order gives k = (k & 0x218) ^ (t | k) ^ (mix << (mix & 31)).
            k = k & 0x218 ^ (t | k) ^ mix << (mix & 0x1F);
            h = Integer.rotateRight(k, k & 0x1F);
        }
        return Integer.rotateLeft(h, 10) ^ k ^ mix;
    }

    /**
     * Walks rows in order, each row from right to left, and packs h, acc and mix into a long like
     * the other matrix hashes.
     */
    public long hashMatrixFour(int[][] m) {
        int acc = seed;
        int h = 643676712;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBA28;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                mix = (mix + h) * 155 + acc * h;
                int t = h + (mix - h + h * h);
                for (int k = 0; k < 4; k++) {
                    int u = t ^ acc >> (acc & 0x1F);
                    t = (u + acc) * 585 ^ u << (u & 0x1F);
                }
                int w = acc ^ acc - t;
                acc = w & 0xF5 ^ (w | w) ^ mix + t;
                Integer.rotateLeft(mix, seed & 0x1F);
                Integer.reverseBytes(seed);
                for (int k = 0; k < 3; k++) {
                    // Three arithmetic right shifts by the same count add up. For mix & 31 = 12
                    // the total is 36, which leaves t as 0 if it was non-negative and -1 if it was
                    // negative.
                    t >>= mix & 0x1F;
                }
                h = Integer.rotateRight(t, acc & 0x1F) ^ (acc + t) * 29;
            }
        }
        return (long) (Integer.rotateLeft(h, 2) ^ acc ^ mix) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Hashes the 64-character prefix back to front into one int, with k starting from key ^ seed.
     */
    public int hashStringFolded(String input, int key) {
        int k = key ^ seed;
        int h = 643676352;
        int mix = Integer.reverseBytes(k) ^ 0x265DB8C0;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            k = k + Integer.rotateLeft(k, h & 0x1F) ^ (seed + mix ^ mix << (c & 0x1F));
            h -= Integer.lowestOneBit(k) ^ mix;
            for (int j = 0; j < 2; j++) {
                // k += k - c doubles k and subtracts the character code.
                k += k - c;
                h -= (h | j) ^ h & 0x312 ^ h + h;
            }
            mix -= h + k ^ ((k | h) ^ k & 0x261);
        }
        return Integer.rotateLeft(h, 8) ^ k ^ mix;
    }

    /**
     * Returns fourteen bins (7 * 2), indexed with % 14. Each of the first 64 characters, read back
     * to front, adds 1 to 4 to one bin.
     */
    public int[] bucketMod7(String input) {
        int h = 643676487;
        int mix = Integer.reverseBytes(seed) ^ 0x265DB947;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[7 * 2];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix + mix;
            // h - h is zero, so p = (t * 893 - rotateRight(h, c & 31)) * mix.
            int p = (t * 893 - Integer.rotateRight(h, c & 0x1F)) * mix + (h - h);
            int q = t * 737;
            h = p - (q - p ^ p * p);
            if ((mix + q) * 357 >= c) {
                mix = mix + seed - Integer.rotateRight(h, q & 0x1F);
                q = (q << (h & 0x1F)) + (mix - seed);
            } else {
                h -= (Integer.bitCount(q) ^ q) + (q << (mix & 0x1F));
            }
            out[((Integer.rotateLeft(h, 2) + mix ^ q) & 0x7FFFFFFF) % 14] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Produces one character between 32 and 95 for each input character, front to back, for up to
     * 64 characters.
     */
    public String transformString(String s) {
        int acc = seed;
        int h = 643676344;
        int mix = Integer.reverse(acc) ^ 0x265DB8B8;
        String ss = s == null ? "" : s;
        int n = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            h ^= h >> (acc & 0x1F);
            int t = (acc + h) * 181;
            acc = t + (t * c ^ mix + t) ^ (mix >>> (h & 0x1F)) + (Integer.lowestOneBit(c) ^ mix);
            if ((Integer.lowestOneBit(h) ^ h) < acc) {
                mix = mix - (h - c) ^ (h + h) * 177;
            } else {
                acc -= mix - c ^ mix + h;
            }
            sb.append((char) (((Integer.rotateLeft(h, 16) ^ acc ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales doubles like scaleDoubles, but the low 32 bits of each double's bit pattern supply a
     * shift count, so the value itself feeds the mix.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int acc = seed;
        int h = 643677070;
        int mix = Integer.bitCount(acc) ^ 0x265DBB8E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps the low 32 bits of the 64-bit pattern; for 1.0 those bits are
            // all zero.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int t = mix ^ (h + h) * 189;
            int u;
            if (((h | seed) ^ h & 0x2FC) <= h) {
                h += acc + t;
                u = t ^ acc + acc;
            } else {
                u = t + ((h | acc) ^ h & 0x3C9);
            }
            // With lo = 0, as for 1.0 or 2.0, the shift is zero and all of acc is subtracted.
            mix = u - (acc >>> (lo & 0x1F));
            h ^= mix ^ acc;
            acc ^= acc * acc - Integer.rotateRight(mix, seed & 0x1F);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 18) + mix ^ acc) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Buckets up to 32 ints in input order into keys 0 to 6 of a TreeMap, storing v ^ mix.
     */
    public Map<Integer, List<Integer>> bucketMod7Map(int[] arr) {
        int acc = seed;
        int h = 643676815;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBA8F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // * binds before &, so the selector is ((mix + v) * 831) & 3, which puts the element
            // into the branch choice.
            switch ((mix + v) * 831 & 3) {
                case 0:
                    mix -= Integer.rotateLeft(acc, acc & 0x1F) - acc * h;
                    break;
                case 1:
                    acc ^= acc + acc;
                    break;
                case 2:
                    acc += (mix + mix) * 885 - (Integer.reverseBytes(acc) ^ mix);
                    break;
                case 3:
                    acc -= (Integer.highestOneBit(seed) ^ acc) - (mix >>> (acc & 0x1F));
                    break;
                default:
                    acc -= (acc + mix) * 165;
                    break;
            }
            int t = mix + ((mix + v) * 265 - (h + h));
            acc ^= acc ^ acc;
            int u = h + (Integer.lowestOneBit(v) ^ acc);
            mix = t ^ (t + acc ^ seed * u);
            for (int k = 0; k < 2; k++) {
                u ^= acc * acc;
                mix -= u + mix - Integer.rotateLeft(mix, u & 0x1F);
            }
            h = u - (u ^ acc);
            // rotateLeft by 31 equals rotateRight by 1.
            int bucket = ((Integer.rotateLeft(h, 31) - mix ^ acc) & 0x7FFFFFFF) % 7;
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                m.put(bucket, lst);
            }
            lst.add(v ^ mix);
        }
        return m;
    }

    /**
     * Hashes the 64-character prefix front to back into one int, starting from k = base ^ seed.
     */
    public int foldString(String input, int base) {
        int k = base ^ seed;
        int h = 643677057;
        int mix = Integer.reverse(k) ^ 0x265DBB81;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix ^ k;
            mix -= seed ^ mix;
            for (int j = 0; j < 4; j++) {
                k -= (mix >>> (k & 0x1F)) - (Integer.reverseBytes(k) ^ k);
            }
            for (int j = 4; j > 0; j--) {
                int rot = Integer.rotateRight(k, c & 0x1F);
                mix = mix ^ Integer.bitCount(c) ^ rot;
                // j runs 4, 3, 2, 1, weighting each pass's mix by its pass number.
                t += mix * j - (seed + t) * 777;
            }
            k = (Integer.reverseBytes(k) ^ mix) - (Integer.reverseBytes(seed) ^ k);
            h = t + ((t ^ seed) - (seed + t) * 671);
        }
        return Integer.rotateLeft(h, 9) - mix ^ k;
    }

    /**
     * Scales doubles like scaleDoubles. Here only the low five bits of each double's bit pattern
     * enter, as a rotation count.
     */
    public double[] scaleDoublesThird(double[] arr) {
        int acc = seed;
        int h = 643676358;
        int mix = Integer.reverse(acc) ^ 0x265DB8C6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // For 1.0 the low bits are zero, so t is 0 and the rotation leaves r1's input as it
            // is.
            int t = (int) Double.doubleToLongBits(arr[i]) & 0x1F;
            int r1 = Integer.rotateLeft(h + ((mix << (h & 0x1F)) - (h ^ mix)), t);
            if ((r1 + seed) * 223 >= 3) {
                acc += (r1 >>> (acc & 0x1F)) - (seed ^ mix);
            } else {
                r1 += Integer.rotateRight(r1, acc & 0x1F) + (acc >> (seed & 0x1F));
            }
            Integer.lowestOneBit(seed);
            Integer.rotateLeft(r1, t);
            for (int j = 0; j < 4; j++) {
                r1 = ((seed | mix) ^ mix & 0x2C2) + Integer.rotateLeft(mix, acc & 0x1F);
            }
            acc -= Integer.rotateRight(acc, t) ^ (acc + mix) * 457;
            h = r1 - (mix ^ seed);
            mix ^= Integer.rotateLeft(mix, seed & 0x1F) ^ (Integer.lowestOneBit(h) ^ mix);
            // The factor is ((rotateLeft(h, 26) + mix) ^ acc) & 0x7F plus 1, so 1 to 128, divided
            // by |mix| + 1.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 26) + mix ^ acc) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed strings under a five-bit hex suffix in first-seen order, like the other
     * counters.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int acc = seed;
        int h = 643676889;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBAD9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String ss = arr[i];
            int hash = ss == null ? 0 : ss.hashCode();
            for (int j = 3; j > 0; j--) {
                if ((Integer.reverseBytes(h) ^ acc) >= acc) {
                    h += mix + acc;
                } else {
                    acc = mix * j ^ (seed ^ h);
                }
            }
            mix -= Integer.rotateLeft(h, hash & 0x1F);
            acc -= mix + hash - (mix - hash);
            int t = h ^ Integer.rotateLeft(mix, seed & 0x1F) - (seed + h) ^ Integer.bitCount(hash) ^ acc >>> (acc & 0x1F);
            h = t ^ t + mix;
            StringBuilder sb = new StringBuilder();
            // Only the key text is trimmed. The hash came from the untrimmed string, so " a" and
            // "a" share the text part but can feed different suffixes.
            sb.append(arr[i] == null ? "" : arr[i].trim());
            sb.append(Integer.toHexString((Integer.rotateLeft(h, 20) ^ acc ^ mix) & 0x1F));
            String key = sb.toString();
            Integer prev = m.get(key);
            m.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return m;
    }

    /**
     * Chunks the prefix front to back, so the chunks join to the original prefix. A chunk closes
     * when bits 1 and 2 of the mix are both 0.
     */
    public String[] splitByThreshold(String input) {
        int acc = seed;
        int h = 643676994;
        int mix = Integer.reverseBytes(acc) ^ 0x265DBB42;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc -= (mix | mix) ^ mix & 0x24C;
            int diff = h - Integer.rotateRight(mix, h & 0x1F);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(acc, acc & 0x1F) >= 27) {
                    diff -= seed * diff;
                } else {
                    mix = mix - seed ^ (acc + seed) * 865;
                }
            }
            // - binds before ^, so diff ^ diff - diff is diff ^ 0, and h = diff.
            h = diff ^ diff - diff;
            if (Integer.rotateRight(acc, 1) < h) {
                acc ^= (h >>> (acc & 0x1F)) + (acc + h);
            } else {
                mix ^= h >>> (acc & 0x1F) ^ Integer.rotateRight(mix, h & 0x1F);
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 2) + mix ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts trimmed strings under a five-bit hex suffix in first-seen order. The string's hash
     * enters through the rotation count in acc and the shift in case 1.
     */
    public Map<String, Integer> countStringsMixed(String[] arr) {
        int acc = seed;
        int h = 0x265DB9EA ^ Integer.reverseBytes(acc);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String ss = arr[i];
            int hash = ss == null ? 0 : ss.hashCode();
            int t = (acc << (seed & 0x1F)) - (seed ^ acc);
            h ^= h - acc;
            int shift = hash & 0x1F;
            acc ^= Integer.rotateRight(t, shift) - (h << (acc & 0x1F));
            int u = t - (t + t);
            int d = u - (Integer.bitCount(seed) ^ u);
            switch (h + acc & 3) {
                case 0:
                    acc ^= (d >>> (seed & 0x1F)) + ((acc | d) ^ acc & 0x362);
                    break;
                case 1:
                    // Arithmetic shift by the hash's low five bits, so h keeps its sign.
                    h >>= shift;
                    break;
                case 2:
                    d ^= d + d;
                    break;
                case 3:
                    h -= d >>> (d & 0x1F);
                    break;
                default:
                    acc = Integer.reverseBytes(d) ^ h;
                    break;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(arr[i] == null ? "" : arr[i].trim());
            sb.append(Integer.toHexString((Integer.rotateLeft(d, 23) + h ^ acc) & 0x1F));
            String key = sb.toString();
            Integer prev = m.get(key);
            m.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return m;
    }

    /**
     * Mixes two ints with seed. a and b enter together through k = a ^ b ^ seed, and a enters
     * again in the first loop.
     */
    public int mixPairAlt(int a, int b) {
        int k = b ^ a ^ seed;
        int h = 643676214;
        int r = Integer.reverseBytes(k) ^ 0x265DB836;
        for (int i = 0; i < 3; i++) {
            // h * k wraps and is compared signed with i = 0, 1, 2.
            if (h * k <= i) {
                k ^= k - a;
            } else {
                // h - (h - k) leaves h = k.
                h -= h - k;
            }
        }
        // h - h is zero, so c = r.
        int c = h - h ^ r;
        int d = k >>> (c & 0x1F) ^ c + h;
        for (int i = 2; i > 0; i--) {
            if ((c ^ d) >= i) {
                d += (d + d) * 939 ^ Integer.rotateRight(h, d & 0x1F);
            } else {
                c -= seed ^ d;
            }
        }
        return d ^ Integer.rotateLeft(h + (c - seed + Integer.rotateRight(d, d & 0x1F)), 23) - c;
    }

    /**
     * Returns the last index whose derived value equals needle, or -1.
     */
    public int findIndexSecond(int[] arr, int needle) {
        int target = seed ^ needle;
        int h = 643676923;
        int mix = Integer.reverseBytes(target) ^ 0x265DBAFB;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int q = mix + (Integer.rotateRight(h, h & 0x1F) ^ (h ^ v));
            if ((target + q) * 215 < v) {
                int t = q ^ Integer.rotateRight(target, q & 0x1F);
                q = t + ((seed + h) * 925 ^ target + seed);
            } else {
                target += target ^ target;
            }
            // w is zero, so mix = q, and h becomes 0 on the next line.
            int w = h - h;
            mix = q + (w + w) * 385;
            h = w ^ Integer.rotateRight(w, w & 0x1F);
            target -= (h + mix) * 697 - (mix ^ h);
            if ((Integer.rotateLeft(h, 2) - mix ^ target) == needle) { found = i; }
        }
        return found;
    }

    /**
     * Returns the last index whose derived value (rotateLeft(h, 14) - t) ^ target equals needle,
     * or -1.
     */
    public int findIndexThird(int[] arr, int needle) {
        int target = seed ^ needle;
        int h = 643676758;
        int t = Integer.bitCount(target) ^ 0x265DBA56;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            t -= (target | t) ^ target & 0x2D3;
            // b is zero, so c = h + (target ^ t).
            int b = target - target;
            int c = h - (b - (target ^ t));
            for (int k = 0; k < 3; k++) {
                // c * t wraps and is compared signed with t.
                if (c * t > t) {
                    t ^= Integer.lowestOneBit(v) ^ c ^ Integer.rotateRight(t, target & 0x1F);
                } else {
                    t ^= b;
                }
            }
            int u = (c + t | target) ^ target & 0x281;
            h = u ^ seed * u;
            if ((Integer.rotateLeft(h, 14) - t ^ target) == needle) { found = i; }
        }
        return found;
    }

    /**
     * Mixes two ints in straight-line code plus one loop. a and b first enter through h = a ^ b ^
     * seed, which is the same when they are swapped. a enters again through its low five bits and
     * its reversal, so the order of the arguments can matter.
     */
    public int mixPairThird(int a, int b) {
        int h = b ^ a ^ seed;
        int mix = (Integer.reverse(h) ^ 0x265DBB92 | h) ^ h & 0x1E9;
        int prod = h + (((h | h) ^ h & 0x2AB) - Integer.rotateLeft(643677074, h & 0x1F));
        // i runs 4 down to 1 and only sets the rotation of the constant added each pass.
        for (int i = 4; i > 0; i--) {
            int t = mix * 643677074;
            mix = (Integer.reverse(mix) ^ prod ^ t) + (643677074 * prod + Integer.rotateRight(643677074, i & 0x1F));
        }
        int shift = a & 0x1F;
        int tweak = mix * 643677074 + (prod << shift);
        int sides = prod + (Integer.reverse(a) ^ 0x265DBB92);
        // - binds before ^, and & before ^, so the subtracted term is (tweak & 0x31E) ^ (tweak |
        // C) ^ (prod >> shift), and sides is xored in last.
        return Integer.rotateLeft(643677074, 27) - (tweak & 0x31E ^ (tweak | 0x265DBB92) ^ prod >> shift) ^ sides;
    }
}
