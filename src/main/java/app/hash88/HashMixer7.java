/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into derived ints,
 * packed longs, arrays, token lists, histograms and relabelled maps. Each input element passes
 * through a short chain of add, xor, shift, rotate and multiply steps. Every method starts its
 * local accumulators from the state field, reads it again inside its loops and never assigns it,
 * so the same inputs give the same results until a caller changes state. No method calls another,
 * so they can be used in any order. Most carry their accumulators from one element to the next, so
 * an element's output also depends on everything read before it. delegateMix is the only method
 * that calls into HashMixer8.
 */
package app.hash88;

import app.hash107.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #state}; inputs are capped
 * at 32 elements, 64 characters or 16x16 matrix cells.
 */
public final class HashMixer7 {
    /**
     * Public and mutable. Every method reads it, both to seed its locals and again inside its
     * loops, but none writes it, so assigning a new value changes the output of all later calls.
     */
    public int state = 360695;
    /**
     * Set once by the constructor. combineInts, combineSum, combineBits, combinePair and
     * combineMix each declare a local named seed, which hides this field inside those methods.
     */
    public final long seed;

    /**
     * Leaves state at its field initializer and fixes seed; no further setup is required before
     * any method is called.
     */
    public HashMixer7() {
        seed = 559585948L;
    }

    /**
     * A new HashMixer8 is built on every call, and only the scrambleInt result for value is used.
     * That result is xored into state and later added into w and result, so the outcome depends on
     * value, state and that helper together.
     */
    public int delegateMix(int value){
        HashMixer8 h = new HashMixer8();
        int scr = h.scrambleInt(value);
        int mixed = state ^ scr;
        int bitCount = Integer.bitCount(mixed);
        int acc = 559586049;
        int mix = bitCount ^ 0x215a9b01;
        // Three fixed rounds in wrapping int arithmetic: acc grows by its own xor with mix, and
        // mixed is reduced by twice acc times 911, so overflow silently wraps instead of failing.
        for (int step = 0; step < 3; step++) {
            acc += acc ^ mix;
            mixed -= (acc + acc) * 911;
        }
        // The rotation distance is the low five bits of mixed, always 0..31; for example mixed =
        // 37 rotates by 5.
        int t = mixed - (Integer.rotateRight(mix, mixed & 0x1f) - acc * acc);
        int steps = 2;
        // The post-decrement test runs the body twice, with steps at 2 and then 1.
        while(steps-->0){
            // The test reads only acc, which the loop never changes, so both passes take the same
            // branch.
            if((Integer.reverseBytes(acc) ^ acc) > 25) {
                int u = (state + t) * 717;
                t = Integer.rotateLeft(t, scr & 0x1f) ^ u;
            } else {
                mix -= t - t;
            }
        }
        int w = (acc + scr) * 127 ^ mix - mix;
        int result = w + (scr + mix - Integer.rotateLeft(acc, w & 0x1f));
        // Additive operators bind before xor, so this reads as (rotateLeft(acc, 25) + (mix - (mix
        // ^ acc ^ (acc - result)))) ^ result.
        return Integer.rotateLeft(acc, 25) + (mix - (mix ^ acc ^ acc - result)) ^ result;
    }

    /**
     * Derives one int per input element and returns those derived values in sorted order, not the
     * inputs themselves. A null or empty array returns an empty array.
     */
    public int[] sortInts(int[] arr, boolean dec) {
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 559586843;
        int mix = reverseBytes ^ 0x215a9e1b;
        // count is at most 32, so longer arrays are read only up to index 31 and res never has
        // more than 32 slots.
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[count];
        for (int index = 0; index < count; index++) {
            int x = arr[index];
            int shift = cur & 0x1f;
            int t = acc ^ (acc >>> (mix & 0x1f) ^ cur >>> shift);
            acc = t + (mix >> (t & 0x1f));
            int delta;
            // Xor binds looser than the inner and, so the selector is ((state | mix) ^ (mix &
            // 0x3a8)) & 3. Each element takes one of four updates; for example a masked value of 6
            // selects case 2.
            switch (((state | mix) ^ mix & 0x3a8) & 3) {
                case 0: mix += cur; break;
                case 1: cur -= acc; break;
                case 2: delta = mix ^ x; mix += delta; break;
                case 3: delta = (acc + mix) * 773 - Integer.rotateRight(cur, shift); mix += delta; break;
                default: mix = (mix ^ mix) + mix * x; break;
            }
            mix += (x + mix) * 613;
            cur += Integer.reverse(state) ^ cur;
            // Reads as (rotateLeft(acc, 26) - mix) ^ cur, computed after cur has been updated for
            // this element.
            res[index] = Integer.rotateLeft(acc, 26) - mix ^ cur;
        }
        // insertion sort, descending when dec is set
        for(int i=1;i<res.length;i++){
            int key = res[i];
            int j=i-1;
            if(dec){
                // The strict comparison stops at equal values, so equal entries keep their
                // generated order and the sort is stable.
                while(j>=0 && key > res[j]){
                    res[j+1]=res[j];
                    j--;
                }
                res[j+1]=key;
            } else {
                // Example trace with dec false: res [3, 1, 2] becomes [1, 3, 2] when key 1 shifts
                // 3 right, then [1, 2, 3] when key 2 shifts 3 right.
                while(j>=0 && key < res[j]){
                    res[j+1]=res[j];
                    j--;
                }
                // j + 1 is the slot freed by the last shift, or i itself when nothing moved.
                res[j+1]=key;
            }
        }
        return res;
    }

    /**
     * Assigns each of the first 32 elements to one of nine buckets keyed 0..8 and stores x ^ mix,
     * not x, in that bucket's list. TreeMap returns the buckets in ascending key order. A bucket
     * that receives nothing has no key, so a null or empty array gives an empty map.
     */
    public Map<Integer,List<Integer>> bucketInts(int[] arr){
        int cur = state;
        int reverse = Integer.reverse(cur);
        int acc = 559586616;
        int mix = reverse ^ 0x215a9d38;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> res = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int x = arr[index];
            // Reads as (acc - mix) ^ (cur << (x & 0x1f)). The shift uses the element's low five
            // bits, so x = 33 shifts by 1.
            int t = acc - mix ^ cur << (x & 0x1f);
            int fieldState = state;
            mix ^= t - fieldState + (Integer.highestOneBit(fieldState) ^ t);
            int steps=1;
            // The body runs exactly once.
            while(steps-->0){
                cur = (cur + mix) * 981;
                t = Integer.rotateLeft(t, mix & 0x1f) + (cur << (t & 0x1f));
            }
            cur = cur ^ t * cur - (mix + x) ^ mix * mix;
            acc = t + cur * t;
            // Clearing the sign bit keeps the dividend non-negative, so % 9 gives 0..8; for
            // example a masked value of 20 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 17) ^ cur ^ mix) & 0x7fffffff) % 9;
            List<Integer> lst = res.get(bucket);
            // Lists are created on first use, so every key present maps to a non-empty list, with
            // entries in element order.
            if(lst==null){ lst = new ArrayList<>(); res.put(bucket, lst);}
            // The stored value uses mix after this element's updates, so the same x at another
            // position usually stores a different value.
            lst.add(x ^ mix);
        }
        return res;
    }

    /**
     * Walks the capped prefix from its last element back to index 0 and packs the final acc, mix
     * and cur into a long. A null or empty array returns the packing of the starting values.
     */
    public long hashLongsSeeded(long[] arr){
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int acc = 559586826;
        int mix = bitCount ^ 0x215a9e0a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int index = 0; index < count; index++) {
            // count - 1 - index reverses the capped prefix, so a 40-element array is read from
            // index 31 down to 0, not from index 39.
            long x = arr[count - 1 - index];
            int v = acc - (Integer.rotateRight(acc, state & 0x1f) ^ mix + acc);
            int fieldState = state;
            cur ^= (mix + fieldState) * 997;
            // The comparison is signed, so any rotated value that is negative, as well as 0..15,
            // takes the first branch.
            if (Integer.rotateRight(v, fieldState & 0x1f) <= 15) {
                cur += state + cur;
                mix ^= cur ^ v;
            } else {
                v += state ^ cur;
            }
            acc = v - (v ^ v);
        }
        // Shifting by 32 drops the sign extension of the cast, so the high word is exactly
        // (rotateLeft(acc, 13) + mix) ^ cur. The mask zero-extends acc into the low word. For
        // example, a high word of 1 and acc = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Checks up to 32 positions and returns the last position whose derived value equals target.
     * It returns -1 when nothing matches or arr is null.
     */
    public int findIndex(int[] arr, int target){
        int mixed = state ^ target;
        Integer.reverseBytes(mixed);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = 559586442;
        int idx=-1;
        for(int i=0;i<count;i++){
            int val = arr[i];
            // mixed is not reassigned inside the loop, so shift and shifted are the same at every
            // position; only acc carries changes from one position to the next.
            int shift = mixed & 0x1f;
            int shifted = mixed >> shift;
            int base = acc + acc - ((mixed ^ acc) + shifted);
            // Three rounds feed acc back into itself through t, with base fixed during the rounds.
            for (int step = 0; step < 3; step++) {
                int t = (mixed << (base & 0x1f)) + (acc ^ Integer.bitCount(base));
                acc = (t ^ mixed) + Integer.rotateRight(base, shift) + t;
            }
            int res = base ^ (base + mixed) * 347 + shifted;
            // A later match overwrites idx, so when several positions match, the highest one is
            // reported.
            if ((res - (Integer.rotateLeft(res, state & 0x1f) ^ Integer.rotateRight(mixed, state & 0x1f))
                    ^ (Integer.rotateLeft(acc, 7) ^ mixed)) == target) idx = i;
        }
        return idx;
    }

    /**
     * Cuts the first 64 characters into consecutive tokens at points chosen by the mixing state;
     * joining the returned tokens rebuilds that prefix exactly. A null or empty string yields an
     * empty array.
     */
    public String[] splitTokens(String s){
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int acc = 559586457;
        int mix = bitCount ^ 0x215a9c99;
        if(s==null) s="";
        int max = Math.min(s.length(),0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for(int i=0;i<max;i++){
            char c = s.charAt(i);
            int steps=4;
            // The do-while with a pre-decrement test runs four times.
            do {
                mix -= (cur + cur) * 637 - (mix + cur) * 837;
                cur ^= cur + acc ^ mix - cur;
            } while (--steps > 0);
            int t = acc - (Integer.highestOneBit(mix) ^ acc);
            int shift = mix & 0x1f;
            cur -= cur >> shift ^ t >>> shift;
            acc = t + (cur ^ mix ^ cur + cur);
            token.append(c);
            // A token closes when the low three bits are zero. Each character is appended before
            // this test, so no token is ever empty.
            if(((Integer.rotateLeft(acc, 25) ^ cur ^ mix) & 7)==0){
                parts.add(token.toString()); token = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut point, so input that never hits a cut comes
        // back as a single token.
        if(token.length()>0) parts.add(token.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 ints to one output int, in order. cur, mix and acc carry over
     * between elements, so each output depends on the elements before it.
     */
    public int[] mixInts(int[] arr){
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 559586665;
        int mix = reverseBytes ^ 0x215a9d69;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res=new int[count];
        for (int index = 0; index < count; index++) {
            int x=arr[index];
            int steps = 4;
            do {
                mix ^= Integer.rotateRight(cur, cur & 0x1f);
                // Reads as ((state | cur) ^ (cur & 0x36)) - (mix ^ steps), where steps is 4, 3, 2
                // and 1 on the four passes.
                cur += ((state | cur) ^ cur & 0x36) - (mix ^ steps);
            } while (--steps > 0);
            int t = cur ^ mix - x;
            acc ^= (t + t) * 723;
            // Two passes update mix from acc and x, with the mask applied only to mix before the
            // xor.
            for(int j=0;j<2;j++){
                mix ^= (Integer.reverseBytes(acc) ^ acc) - ((mix | x) ^ mix & 0x5d);
                t ^= Integer.bitCount(state);
            }
            cur = t - mix * t;
            // The shift distance is the low five bits of state; for example state = 35 shifts by
            // 3.
            mix += cur << (state & 0x1f);
            res[index] = Integer.rotateLeft(acc, 27) ^ cur ^ mix;
        }
        return res;
    }

    /**
     * Emits one character per input character, for at most 64, so the output length is min(length,
     * 64). A null input gives an empty string.
     */
    public String scrambleString(String s){
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int acc = 559586139;
        int mix = bitCount ^ 0x215a9b5b;
        if(s==null) s="";
        int max=Math.min(s.length(), 0x40);
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<max;i++){
            char c=s.charAt(i);
            int steps = 4;
            do {
                // Four passes. The test reads cur and acc as they change, and each branch changes
                // one of them, so consecutive passes can take different branches.
                if (((cur | acc) ^ cur & 0x221) <= 23) {
                    acc = mix - mix - (acc ^ c);
                } else {
                    cur -= (cur | cur) ^ cur & 0x256;
                }
            } while (--steps > 0);
            int t = mix - (acc + cur);
            int u = (t + c) * 591 ^ ((acc | t) ^ acc & 0x187);
            mix = u - (state * u - Integer.rotateLeft(acc, cur & 0x1f));
            // Four passes each add an arithmetic right shift of mix into mix, by the low five bits
            // of acc; acc is fixed during these passes.
            for(int j=0;j<4;j++) mix += mix >> (acc & 0x1f);
            int w = cur ^ Integer.rotateLeft(acc, mix & 0x1f) - (cur + mix);
            cur = w + ((c + w) * 429 ^ acc - w);
            // & 0x3f keeps 0..63, and + 32 moves that into 32..95, space through underscore; for
            // example 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 3) - mix ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rescales each of the first 32 doubles by a positive factor drawn from its bit pattern and
     * the running accumulators. Signs are kept, zeros stay zero, and NaN or infinite values pass
     * through as NaN or infinite.
     */
    public double[] mixDoublesAlt(double[] arr){
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 559586630;
        int mix = reverseBytes ^ 0x215a9d46;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res=new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0, whose
            // pattern is 0x3FF0000000000000, contributes 0.
            int x=(int)Double.doubleToLongBits(arr[i]);
            int steps = 3;
            do {
                // In wrapping arithmetic, mix - cur equals mix only when cur is 0.
                if (mix - cur == mix) {
                    mix += Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    cur = acc + mix;
                }
            } while (--steps > 0);
            acc = (acc ^ cur) - Integer.rotateRight(mix, x & 0x1f);
            int t = mix + (mix ^ acc);
            cur ^= Integer.rotateLeft(cur, cur & 0x1f);
            mix = t ^ t - x;
            // The multiplier is 1..128 and the divisor is at least 1, so magnitudes grow by at
            // most 128 times. For example, a masked 7 with mix = 3 gives arr[i] * 8 / 4.
            res[i]=arr[i] * (((Integer.rotateLeft(acc, 31) + mix ^ cur) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Counts composed keys: each string is trimmed, null is read as empty, and a hex suffix of one
     * or two digits is appended. The map records how often each composed key occurs, in first-seen
     * order. Equal input strings at different positions can receive different suffixes.
     */
    public Map<String,Integer> countKeys(String[] keys){
        int bitCount = Integer.bitCount(state);
        int acc = 559586324;
        int mix = bitCount ^ 0x215a9c14;
        int max = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> res=new LinkedHashMap<>();
        for(int i=0;i<max;i++){
            String k = keys[i];
            if (k != null) {
                k.hashCode();
            }
            int base=acc + mix*mix;
            int low = Integer.lowestOneBit(base) ^ base;
            // Rotates by the low five bits of base, so the distance stays in 0..31.
            acc = Integer.rotateLeft(low, base & 0x1f);
            int diff = mix - (acc - state);
            mix = (diff + diff) * 171;
            int steps=3;
            while(steps-->0){
                acc -= (acc | mix) ^ acc & 0x397;
                // Shifts mix left by its own low five bits; when those bits are 0, mix is
                // unchanged.
                mix <<= mix & 0x1f;
            }
            String raw = keys[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((low ^ Integer.rotateLeft(acc, 29) - mix) & 0x1f);
            Integer prev=res.get(key);
            int total = 1;
            if (prev != null) {
                // A repeat key increments the stored count; a first sighting stores 1.
                total = 1 + prev.intValue();
            }
            res.put(key, total);
        }
        return res;
    }

    /**
     * Folds up to 16 rows by 16 columns into a packed long. Null rows are skipped, and each row is
     * capped on its own, so jagged matrices are accepted.
     */
    public long hashMatrix(int[][] matrix){
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 559586733;
        int mix = reverseBytes ^ 0x215a9dad;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    int val = matrix[rowIndex][colIndex];
                    // And binds before xor: (acc | mix) ^ (mix & 0x308).
                    acc = (acc | mix) ^ mix & 0x308;
                    cur -= mix ^ mix;
                    Integer.rotateRight(acc, acc & 0x1f);
                    Integer.bitCount(state);
                    for(int k=0;k<3;k++) mix ^= Integer.rotateRight(acc, cur & 0x1f);
                    mix += cur * mix;
                }
            }
        }
        // Same layout as the other packed results: high word (rotateLeft(acc, 6) - mix) ^ cur, low
        // word acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, for at most 32. salt and state meet in mixed, whose
     * byte-reversed value seeds the starting mix.
     */
    public byte[] mixBytesSeeded(byte[] in, int salt){
        int mixed = salt ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 559586015;
        int mix = reverseBytes ^ 0x215a9adf;
        int count = in == null ? 0 : Math.min(in.length, 32);
        byte[] res=new byte[count];
        for (int i = 0; i < count; i++) {
            byte b=in[i];
            int t = acc + (mix - state + (Integer.bitCount(mixed) ^ mix));
            int delta;
            // The byte is sign-extended before the addition, so byte -1 adds -1 to mix in the
            // selector.
            switch((mix + b) & 3){
                case 0: t += Integer.rotateLeft(mixed, mix & 0x1f); break;
                case 1: delta = ((b | t) ^ t & 0x33d) + (mix >> (mixed & 0x1f)); mixed ^= delta; break;
                case 2: mix = mix + mixed ^ (mix ^ mixed); break;
                case 3: mixed += mixed << (state & 0x1f); break;
                default: delta = b * t ^ (mix + t) * 369; mixed ^= delta; break;
            }
            int cur = state;
            acc = t - (mix + cur) * 121;
            int u = mix + (acc + acc + ((cur | acc) ^ acc & 0x2bc));
            int steps=4;
            while(steps-->0){
                int displacement = Integer.bitCount(mixed) ^ acc;
                // The arithmetic right shift by state's low five bits keeps the sign of mixed.
                mixed = mixed >> (state & 0x1f) ^ displacement;
                u += mixed << (u & 0x1f);
            }
            mix = u ^ ((mixed | mixed) ^ mixed & 0x168);
            // The cast keeps only the low eight bits of (rotateLeft(acc, 3) - mix) ^ mixed; for
            // example 0x1FF becomes -1.
            res[i] = (byte) (Integer.rotateLeft(acc, 3) - mix ^ mixed);
        }
        return res;
    }

    /**
     * Reads the first 64 characters from the end of that prefix back to the start and adds a
     * weight of 1..4 to one of nine bins per character. The bin total is therefore between n and
     * 4n for n characters read. A null string returns nine zeros.
     */
    public int[] histogramString(String s){
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 559586145;
        int mix = reverseBytes ^ 0x215a9b61;
        if(s==null) s="";
        int max=Math.min(s.length(),0x40);
        int[] bins=new int[9];
        for(int i=0;i<max;i++){
            // Indexes from max - 1 downward, so a 70-character string starts at index 63, not at
            // its last character.
            char c=s.charAt(max - 1 - i);
            int scr = acc + (cur * mix + (state + acc) * 789);
            int t;
            // The first branch runs only when the mixed value equals the character code exactly.
            if((Integer.bitCount(mix) ^ scr)==c){
                t = cur - (((mix | c) ^ mix & 0x30b) + (Integer.lowestOneBit(mix) ^ mix));
                scr -= mix * t - (t ^ scr);
            } else {
                t = cur + (state * cur - Integer.rotateLeft(scr, c & 0x1f));
            }
            acc = scr - (c ^ t);
            cur = t ^ (t >>> (acc & 0x1f) ^ (acc ^ t));
            // The bin is the non-negative value mod 9. The weight is the low two bits of mix plus
            // one; for example mix ending in binary 10 adds 3.
            bins[((Integer.rotateLeft(acc, 31) + mix ^ cur) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the label pre + key + hex suffix,
     * with values converted by String.valueOf. A null map yields an empty map, and a null prefix
     * is treated as empty.
     */
    public Map<String,String> rekeyMapAlt(Map<String,String> in, String pre){
        int cur = state;
        int reverse = Integer.reverse(cur);
        int acc = 559586109;
        int mix = reverse ^ 0x215a9b3d;
        Map<String,String> out=new LinkedHashMap<>();
        if (in == null) return out;
        if(pre==null) pre="";
        for(Map.Entry<String,String> e: in.entrySet()){
            // String.valueOf gives "null" for a null key, so a null key is labelled like the text
            // null.
            String k=String.valueOf(e.getKey());
            int kh=k.hashCode();
            int h = acc ^ (state + acc) * 693;
            // Three rounds in which h is fixed and mix and cur feed each other.
            for(int i=0;i<3;i++){
                mix += (mix >> (cur & 0x1f)) - (h ^ mix);
                cur += h * mix;
            }
            int mixed = h - Integer.rotateLeft(cur, kh & 0x1f);
            mix -= state ^ mixed;
            cur += (mixed | mixed) ^ mixed & 0xaf;
            acc = mixed << (mixed & 0x1f) ^ mix + cur;
            // toHexString prints the full 32-bit pattern, so a negative suffix gives eight digits;
            // for example -1 gives ffffffff. Labels that collide keep the later entry's value.
            String label = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ cur ^ mix);
            out.put(label, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums: res[i] is the sum of the packed longs produced at steps 0 through i,
     * with long overflow wrapping silently. A null array gives an empty array.
     */
    public long[] cumulativeHash(int[] arr){
        int cur = state;
        int reverse = Integer.reverse(cur);
        int acc = 559586564;
        int mix = reverse ^ 0x215a9d04;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res=new long[count];
        long prev=0L;
        for (int i = 0; i < count; i++) {
            int x=arr[i];
            int base = mix - ((Integer.reverse(acc) ^ mix) + (Integer.bitCount(cur) ^ mix));
            cur -= (acc + base) * 915;
            int t = base | cur;
            mix = base ^ (t ^ cur & 0x16f ^ (base & 0x30e ^ t));
            // Selector: the low two bits of mix after rotating it right by acc's low five bits.
            switch(Integer.rotateRight(mix, acc & 0x1f) & 3){
                case 0: Integer.reverse(mix); Integer.lowestOneBit(state); break;
                case 1: cur = (cur + mix) * 561; break;
                default: mix += mix * cur - (mix ^ mix); break;
            }
            acc = (state | mix) ^ mix & 0x21d;
            // Packed as in the other long methods, then added to prev; for example packed values 5
            // and 7 give res {5, 12}.
            prev += (long) (Integer.rotateLeft(acc, 15) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
            res[i]=prev;
        }
        return res;
    }

    /**
     * Reads the capped prefix backwards like hashLongsSeeded. Each long is folded to 32 bits,
     * which steers acc and one switch case, and the result is the packed acc, mix and cur.
     */
    public long hashLongsMix(long[] arr){
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int acc = 559586715;
        int mix = bitCount ^ 0x215a9d9b;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long x = arr[count - 1 - i];
            // Xors the high and low words, the same fold Long.hashCode uses; for example
            // 0x0000000100000002L gives 3.
            int shift = (int)(x ^ (x>>>32));
            acc += Integer.rotateRight(cur, shift & 0x1f) - (mix & 0x2cb ^ (mix | cur));
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            // Subtracting a value from itself gives 0, so mix restarts at 0 for every element.
            mix = rotated - rotated;
            int steps = 3;
            // The body runs three times, with next equal to 2, 1 and 0, and the loop exits once
            // steps reaches 0.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                cur += cur - mix + mix * cur;
                acc = acc * mix + (mix ^ next);
                steps = next;
            }
            int delta;
            // The low two bits of reverseBytes(mix) ^ acc choose one of four updates.
            switch(3 & (Integer.reverseBytes(mix) ^ acc)){
                case 0:
                    delta = (acc >> (state & 0x1f)) - (acc + cur) * 615; mix ^= delta; break;
                case 1:
                    acc ^= cur * acc + (shift ^ mix); break;
                case 2:
                    acc ^= (acc << (mix & 0x1f)) - (acc - state); break;
                default:
                    delta = mix >> (acc & 0x1f); mix ^= delta; break;
            }
            cur -= ((acc | mix) ^ acc & 0x253) + (cur + cur);
        }
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one int, carrying cur, mix and acc across elements.
     */
    public int[] mixIntsAlt(int[] arr){
        int cur = state;
        int reverse = Integer.reverse(cur);
        int acc = 559586213;
        int mix = reverse ^ 0x215a9ba5;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res=new int[count];
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            int base = mix + cur;
            int t = mix + (base * 523 + base * 183);
            int mixed;
            // reverseBytes(0) is 0, so this tests cur <= 27 as a signed int.
            if ((Integer.reverseBytes(0) ^ cur) <= 27) {
                mixed = t + (t + cur);
            } else {
                mixed = t ^ (Integer.bitCount(t) ^ cur);
            }
            int zero = cur - cur;
            // Since zero is 0, acc - (acc + x) leaves acc equal to -x in wrapping arithmetic; for
            // example x = 5 gives -5.
            acc -= acc + x ^ zero;
            // acc + x is 0 at this point, so the first branch runs only when mixed is 0.
            if ((acc + x) * 405 == mixed) {
                int u = mixed ^ (Integer.reverseBytes(x) ^ acc);
                mixed = u + (acc + u - (cur ^ acc));
            } else {
                cur += zero + ((state | acc) ^ acc & 0x109);
            }
            mix = mixed + (Integer.lowestOneBit(mixed) ^ cur);
            // Reads as (rotateLeft(acc, 26) + mix) ^ cur.
            res[i] = Integer.rotateLeft(acc, 26) + mix ^ cur;
        }
        return res;
    }

    /**
     * Returns running differences: prev starts at 0 and each packed value is subtracted from it.
     * For example, packed values 5 and 7 give {-5, -12}, and overflow wraps.
     */
    public long[] hashIntsToLongs(int[] arr){
        int cur = state;
        int reverse = Integer.reverse(cur);
        int acc = 559586829;
        int mix = reverse ^ 0x215a9e0d;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res=new long[count];
        long prev=0L;
        for (int i = 0; i < count; i++) {
            int x=arr[i];
            int base = mix - (mix ^ cur ^ mix + mix);
            cur -= (acc | x) ^ acc & 0x217;
            int fieldState = state;
            mix = base + (acc ^ fieldState) + (cur + fieldState) * 797;
            acc = Integer.reverseBytes(fieldState) ^ cur;
            // Two rounds mix x into cur, then feed cur and mix into acc.
            for(int j=0;j<2;j++){
                cur += cur & 0x1f9 ^ (cur | x) ^ acc - cur;
                acc = acc * mix ^ ((cur | mix) ^ cur & 0x86);
            }
            // Four passes. (acc ^ mix) == mix holds only when acc is 0; otherwise acc is
            // multiplied by mix.
            for(int j=0;j<4;j++) {
                if ((acc ^ mix) == mix) {
                    acc -= Integer.rotateRight(acc, state & 0x1f);
                } else {
                    acc *= mix;
                }
            }
            prev -= (long) (Integer.rotateLeft(acc, 28) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
            res[i]=prev;
        }
        return res;
    }

    /**
     * Same output rules as rekeyMapAlt: an ordered copy under pre + key + hex labels, an empty map
     * for a null input and "null" text for null keys or values. The key's hashCode enters only
     * through case 2.
     */
    public Map<String,String> rekeyMap(Map<String,String> in,String pre){
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 559586903;
        int mix = reverseBytes ^ 0x215a9e57;
        Map<String,String> out=new LinkedHashMap<>();
        if (in == null) return out;
        if(pre==null) pre="";
        for(Map.Entry<String,String> e: in.entrySet()){
            String k=String.valueOf(e.getKey());
            int kh=k.hashCode();
            // Two passes add the same arithmetic shift of mix into cur, because neither mix nor
            // state changes in the loop.
            for(int i=0;i<2;i++) cur += mix >> (state & 0x1f);
            int h = acc + (cur ^ acc ^ (Integer.highestOneBit(acc) ^ cur));
            int fieldState = state;
            // The unsigned shift binds before the and: h is shifted right by state's low five
            // bits, then its low two bits pick a case.
            switch(h >>> (fieldState & 0x1f) & 3){
                case 0: cur = cur & 0x124 ^ (cur | mix); break;
                case 1: h -= mix ^ fieldState ^ h * cur; break;
                case 2: h ^= kh * mix ^ (h ^ mix); break;
                case 3: mix -= h >> (mix & 0x1f); break;
                default: cur ^= cur >> (mix & 0x1f); break;
            }
            int t = cur ^ (h * fieldState ^ Integer.rotateLeft(h, fieldState & 0x1f));
            acc = h ^ (t ^ h ^ t * t);
            cur = t + (state + mix);
            // Reads as (rotateLeft(acc, 31) - mix) ^ cur, printed as unsigned hex.
            String label = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 31) - mix ^ cur);
            out.put(label, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to one int using only value and state; nothing carries over between calls.
     */
    public int mixSingleAlt(int value){
        int mixed = state ^ value;
        // Additive terms bind before xor, and mixed - mixed is 0, so this is reverse(mixed) ^
        // 0x215a9ce7 ^ ((state | mixed) ^ (mixed & 0xc8)).
        int root = Integer.reverse(mixed) ^ 0x215a9ce7 ^ mixed - mixed + ((state | mixed) ^ mixed & 0xc8);
        int sum = 559586535 + root;
        int acc = 559586535 - (sum - sum * 193);
        int carry = root ^ mixed - root;
        int prev = mixed - mixed * acc;
        int steps = 4;
        // Four rounds in which acc and prev are fixed and only carry evolves.
        do {
            int t = carry ^ (Integer.reverse(carry) ^ prev);
            carry = t ^ (t * acc ^ t * t);
        } while (--steps > 0);
        int mix1 = prev + (acc - value);
        steps=4;
        // Four more rounds that drive acc from carry and carry from acc.
        while(steps-->0){
            acc = carry ^ Integer.reverseBytes(acc);
            carry = (state + acc) * 735 + (acc ^ mix1);
        }
        return Integer.rotateLeft(acc, 4) ^ mix1 ^ carry;
    }

    /**
     * Combines two ints with state into one int. a and b first meet through their xor, but a also
     * enters result on its own, so swapping the arguments can change the output.
     */
    public int combineInts(int a,int b){
        int seed = b ^ a ^ state;
        int bitCount = Integer.bitCount(seed);
        int right = 559586577;
        int left = bitCount ^ 0x215a9d11;
        // bitCount(seed) <= seed holds exactly when seed is non-negative: a non-negative int has
        // no more set bits than its value, and a negative one has a positive count. For example,
        // seed 5 takes this branch and seed -1 does not.
        if (bitCount <= seed) {
            int rotated = Integer.rotateLeft(559586577, left & 0x1f);
            left = Integer.rotateRight(559586577, 17) + rotated;
        } else {
            right = 559586577 + (left & 0x290 ^ left);
        }
        int mix = left - (left ^ seed);
        int acc = right - Integer.rotateLeft(right, seed & 0x1f);
        int result = mix - (a ^ mix ^ Integer.rotateRight(seed, state & 0x1f));
        return Integer.rotateLeft(acc, 15) ^ seed ^ result;
    }

    /**
     * One byte out per byte in, up to 32, with salt entering through mixed.
     */
    public byte[] mixBytesAlt(byte[] in,int salt){
        int mixed = salt ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 559586826;
        int mix = reverseBytes ^ 0x215a9e0a;
        int count = in == null ? 0 : Math.min(in.length, 32);
        byte[] out=new byte[count];
        for (int i = 0; i < count; i++) {
            int[] items = new int[2];
            byte b=in[i];
            items[0] = acc + b;
            items[1] = mix - mix;
            // The last pass wins, and items[1] is mix - mix, which is 0, so acc ends equal to
            // mixed.
            for (int j = 0; j < 2; j++) {
                acc = items[j] ^ mixed;
            }
            mixed = mix - (mixed - (Integer.rotateRight(mix, mixed & 0x1f) + (mix + mixed))) - (acc + mix) * 299;
            int t = mix - ((mixed + b) * 239 - (state + mixed));
            mix = t - ((Integer.highestOneBit(t) ^ mixed) + (t + t)) + ((Integer.highestOneBit(mixed) ^ mixed) + (mixed - b));
            // The cast keeps the low eight bits of (rotateLeft(acc, 15) + mix) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) + mix ^ mixed);
        }
        return out;
    }

    /**
     * Adds offsets derived from a, b and state to |a| and |b|, runs Euclid's algorithm on the two
     * positive longs, and xors the resulting gcd with a mixed int.
     */
    public long gcdHash(int a,int b){
        int x = a ^ b ^ state;
        int g = Integer.reverseBytes(x) ^ 0x215a9bb8;
        int cur = state;
        int r = g & 0x2d7 ^ (g | cur);
        int base;
        if (x - r != a) {
            base = x - (x + x) * 849;
            r ^= r - cur + Integer.rotateLeft(559586232, 24);
        } else {
            base = x + (x + 559586232);
        }
        int back = 559586232 + (Integer.bitCount(559586232) ^ r) + (state ^ base) - (base + base) * 185;
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648. Adding 1 plus
        // a byte-sized offset of 0..255 makes both operands at least 1.
        long ra = Math.abs((long) a) + (base & 0xff) + 1L;
        long rb = Math.abs((long) b) + (back & 0xff) + 1L;
        // Euclid's loop; for example ra = 12 and rb = 8 step to (8, 4), then (4, 0), and the
        // method returns 4 xored with the mix.
        while (true) {
            long tmp = ra;
            ra = rb;
            if (ra == 0L) {
                // The int on the right is sign-extended when xored with the long, so a negative
                // mix flips all 32 high bits of the gcd.
                return tmp ^ (base ^ Integer.rotateLeft(back, 9) ^ r);
            }
            rb = tmp % ra;
        }
    }

    /**
     * Same counting rules as countKeys. Here each string's hashCode also feeds mix, with null read
     * as hash 0 and as an empty base string.
     */
    public Map<String,Integer> countStrings(String[] strs){
        int cur = state;
        int reverse = Integer.reverse(cur);
        int acc = 559586096;
        int mix = reverse ^ 0x215a9b30;
        int count = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String,Integer> out=new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s=strs[i];
            int h=s==null?0:s.hashCode();
            int base = cur + ((Integer.reverse(acc) ^ mix) - state * acc);
            int steps = 3;
            // The body runs three times with next at 2, 1 and 0; each pass changes either acc or
            // base, depending on the test.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(next) ^ mix) >= base) {
                    acc -= Integer.rotateRight(acc, state & 0x1f);
                } else {
                    base ^= base - mix + (mix + next) * 625;
                }
                steps = next;
            }
            cur = (base ^ acc) + (Integer.rotateRight(acc, state & 0x1f) ^ (acc ^ mix));
            mix += acc + mix + (Integer.bitCount(h) ^ cur);
            acc ^= acc ^ mix;
            String raw = strs[i];
            // The suffix is the value masked to 0..31 in hex, so it has one or two digits, and
            // different inputs can compose the same label.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ cur ^ mix) & 0x1f);
            Integer prev=out.get(label);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            out.put(label, total);
        }
        return out;
    }

    /**
     * Running sums like cumulativeHash, but each element's bits feed cur, mix and acc through
     * highestOneBit, reverseBytes and the shift distance.
     */
    public long[] cumulativeLongs(int[] arr){
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 559586274;
        int mix = reverseBytes ^ 0x215a9be2;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res=new long[count];
        long prev=0L;
        for (int i = 0; i < count; i++) {
            int x=arr[i];
            // highestOneBit keeps only the top set bit of x; for example 12 gives 8, and 0 gives
            // 0.
            cur ^= (cur >> (cur & 0x1f)) - (Integer.highestOneBit(x) ^ cur);
            for(int j=0;j<3;j++){
                mix -= (Integer.reverseBytes(x) ^ acc) + (mix >> (x & 0x1f));
                acc -= (mix | acc) ^ mix & 0x342;
            }
            for(int j=0;j<4;j++){
                int t = cur + ((state + mix) * 659 ^ (Integer.bitCount(mix) ^ acc));
                cur = t + acc ^ (Integer.reverseBytes(t) ^ mix);
            }
            acc ^= acc - state;
            int u = mix ^ (acc + acc) * 229;
            mix = u - u * cur;
            // Packs (rotateLeft(acc, 21) ^ cur ^ mix) over acc, then adds the result to the
            // running total.
            prev += (long) (Integer.rotateLeft(acc, 21) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL;
            res[i]=prev;
        }
        return res;
    }

    /**
     * Rescales each double like mixDoublesAlt, but divides by |acc| + 1 and draws its factor from
     * t2, acc and cur.
     */
    public double[] scaleDoubles(double[] arr){
        int cur = state;
        int acc = 0x215a9d64 ^ Integer.bitCount(cur);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res=new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps the low 32 bits of the double's IEEE 754 pattern.
            int base = acc - ((int) Double.doubleToLongBits(arr[i]) ^ acc);
            int t2 = (base + cur) * 769;
            acc = base - (cur ^ t2);
            for(int j=0;j<4;j++){
                if ((acc ^ t2) >= t2) {
                    acc ^= (Integer.reverse(acc) ^ t2) + (Integer.reverse(cur) ^ t2);
                } else {
                    cur ^= (cur + acc) * 941;
                }
            }
            // acc += t2 - acc sets acc to t2, so acc equals t2 after these passes.
            for(int j=0;j<3;j++) acc += t2 - acc;
            double factor = ((Integer.rotateLeft(t2, 11) + acc ^ cur) & 0x7f) + 1.0;
            // The factor is 1..128 and the divisor is at least 1, so signs and zeros are kept.
            double scaled = arr[i]*factor/(Math.abs((double)acc)+1.0);
            res[i]=scaled;
        }
        return res;
    }

    /**
     * Same output rules as the other rekey methods. Here the key's hashCode feeds h directly for
     * every entry.
     */
    public Map<String,String> rekeyMapSimple(Map<String,String> in,String pre){
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 559586179;
        int mix = reverseBytes ^ 0x215a9b83;
        Map<String,String> out=new LinkedHashMap<>();
        if (in == null) return out;
        if(pre==null) pre="";
        for(Map.Entry<String,String> e: in.entrySet()){
            String k=String.valueOf(e.getKey());
            int kh=k.hashCode();
            Integer.bitCount(kh);
            for(int i=0;i<4;i++) cur ^= acc >> (cur & 0x1f);
            int h = acc + (acc + mix - (mix - kh));
            int branch = (Integer.bitCount(h) ^ mix) & 3;
            int delta;
            switch(branch){
                case 0: delta = mix - cur; mix ^= delta; break;
                case 1: delta = Integer.rotateLeft(mix, mix & 0x1f); mix ^= delta; break;
                // branch is 2 or 3 here. For 2, state is xored into cur; for 3, cur becomes mix,
                // since cur ^ (cur ^ mix) is mix.
                default: cur ^= branch != 2 ? (cur ^ mix) + (cur ^ cur) : state; break;
            }
            int t = mix + (mix - cur);
            int fieldState = state;
            // t - (t - cur) is cur, so mix ends equal to cur.
            mix = t - (t - cur);
            acc = h - cur * fieldState + fieldState * cur;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 21) + mix ^ cur), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines a, b and state into one int through two conditional rounds and a final mix.
     */
    public int combineSum(int a,int b){
        int seed = b ^ a ^ state;
        int cur = Integer.bitCount(seed) ^ 0x215a9c3b;
        for (int step = 0; step < 2; step++) {
            // The test reads seed and cur as the rounds change them, so the two passes can take
            // different branches.
            if((Integer.bitCount(seed) ^ seed) < cur) {
                int fieldState = state;
                cur += ((0x215a9c3b | fieldState) ^ 0x38) - (fieldState + seed);
            } else {
                seed ^= (seed >>> 27) + cur * seed;
            }
        }

        int v = 559586363 - (cur >> (state & 0x1f));
        int mixed;
        // The first form reads as (seed >>> (state & 0x1f)) + ((v & 0x8b) ^ (v | a)).
        if (Integer.rotateRight(seed, v & 0x1f) != 6) mixed = (seed >>> (state & 0x1f)) + (v & 0x8b ^ (v | a));
        else mixed = (seed ^ 1 ^ ((state | v) ^ v & 0x183)) + v;

        int acc = cur + ((a | cur) ^ cur & 0x285 ^ seed >> (a & 0x1f));
        int v1 = mixed + Integer.rotateRight(mixed, mixed & 0x1f);
        // Reads as (seed * seed) ^ seed ^ (rotateLeft(v1, 11) + (acc - ((v1 | acc) ^ (v1 &
        // 0xa0)))).
        return seed * seed ^ seed ^ Integer.rotateLeft(v1, 11) + (acc - ((v1 | acc) ^ v1 & 0xa0));
    }

    /**
     * Combines a, b and state into one int. The result depends on whether t * mix equals t, and a
     * sets the rotation in the else branch.
     */
    public int combineBits(int a, int b) {
        int seed = b ^ a ^ state;
        int bitCount = Integer.bitCount(seed);
        int acc = 559586123;
        int mix = bitCount ^ 0x215a9b4b;
        int base = seed + ((state + seed) * 339 - (seed ^ a));
        // Each of the four passes subtracts the same state + mix, so acc drops by four times that
        // sum, wrapping on overflow.
        for (int step = 0; step < 4; step++) {
            acc -= state + mix;
        }
        int cur = state;
        int result = base + (mix - base) ^ mix * cur + (mix ^ acc);
        int t = acc ^ mix - cur + (cur ^ mix);
        // In wrapping arithmetic this holds when t * (mix - 1) is 0 modulo 2^32, for example when
        // t is 0 or mix is 1.
        if (t * mix == t) {
            int u = mix >>> (mix & 0x1f) ^ t;
            t = (u | u) ^ u & 0x37e ^ u;
        } else {
            result = Integer.rotateLeft(t, a & 0x1f);
        }
        return Integer.rotateLeft(t + (state ^ result), 2) ^ result ^ mix;
    }

    /**
     * Rescales each of up to 32 doubles by a factor of 1..128 divided by |mix| + 1. acc, cur and
     * mix carry over between elements.
     */
    public double[] mixDoubles(double[] arr){
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 559586253;
        int mix = reverseBytes ^ 0x215a9bcd;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res=new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(arr[i]);
            acc += Integer.rotateLeft(cur, cur & 0x1f) ^ ((state | acc) ^ acc & 0x36b);
            for(int j=0;j<3;j++) {
                // The product can overflow and wrap, so this signed comparison may go either way
                // for large values.
                if (acc * cur > acc) {
                    mix += state * acc ^ (acc ^ cur);
                } else {
                    mix ^= mix * mix ^ acc - acc;
                }
            }
            cur -= Integer.rotateRight(acc, state & 0x1f);
            // mix ^ (mix ^ acc) is acc, so mix is set to acc here.
            mix ^= mix ^ acc;
            double factor = ((Integer.rotateLeft(acc, 12) - mix ^ cur) & 0x7f) + 1.0;
            res[i]= arr[i]*factor/(Math.abs((double)mix)+1.0);
        }
        return res;
    }

    /**
     * One byte out per byte in, up to 32, with salt and state combined in mixed.
     */
    public byte[] mixBytes(byte[] in,int salt){
        int mixed = salt ^ state;
        int bitCount = Integer.bitCount(mixed);
        int acc = 559586293;
        int mix = bitCount ^ 0x215a9bf5;
        int count = in == null ? 0 : Math.min(in.length, 32);
        byte[] out=new byte[count];
        for (int i = 0; i < count; i++) {
            byte b=in[i];
            acc ^= (acc + b) * 993 + Integer.rotateRight(mixed, acc & 0x1f);
            mixed -= (state | mixed) ^ mixed & 0x36f;
            int steps = 3;
            do {
                // acc is shifted left by mixed's low five bits and compared with mixed as signed
                // ints.
                if (acc << (mixed & 0x1f) < mixed) {
                    mix -= acc ^ b;
                } else {
                    // The arithmetic shift keeps the sign of mixed, so a negative mixed stays
                    // negative.
                    mixed >>= state & 0x1f;
                }
            } while (--steps > 0);
            mix -= mix - acc - ((acc | acc) ^ acc & 0x315);
            // The cast keeps the low eight bits of rotateLeft(acc, 16) ^ mixed ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Maps one int to one int from value and state alone.
     */
    public int mixSingle(int value) {
        int mixed = value ^ state;
        Integer.reverse(mixed);
        int acc = 559586924;
        int base = (mixed - 559586924 ^ 559586924 + mixed) - mixed * mixed;
        int steps = 2;
        // Two rounds, with steps supplying multipliers 2 and then 1.
        do {
            acc ^= mixed ^ base;
            mixed = base >> (state & 0x1f) ^ acc * steps;
        } while (--steps > 0);
        int tail = (mixed << (mixed & 0x1f) ^ base + mixed | base) ^ base & 0x15b;
        int result = tail + (((acc | base) ^ acc & 0x248) + (Integer.bitCount(acc) ^ tail));
        int rounds = 1;
        // rounds starts at 1, so the body runs once with next equal to 0, and the second check
        // returns.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Reads as result ^ (rotateLeft(acc, 31) + base).
                return result ^ Integer.rotateLeft(acc, 31) + base;
            }
            int cur = state;
            int shifted = (acc << (cur & 0x1f)) - (cur + base) * 413;
            result = ((shifted | base) ^ shifted & 0x134) - acc * next;
            rounds = next;
        }
    }

    /**
     * Walks the first 32 elements in forward order and returns the packed acc, cur and mix in the
     * same layout as the other long hashes.
     */
    public long hashLongs(long[] arr) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int acc = 559586914;
        int mix = reverse ^ 0x215a9e62;
        int index = 0;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        while (index < count) {
            long x = arr[index];
            int base = acc + cur * mix;
            int fieldState = state;
            // Reads as (base - base * fieldState) ^ (((cur | cur) ^ (cur & 0x3d1)) + ((cur | mix)
            // ^ (mix & 0x2f8))).
            int mixed = base - base * fieldState ^ ((cur | cur) ^ cur & 0x3d1) + ((cur | mix) ^ mix & 0x2f8);
            index++;
            acc = mixed + ((mixed >> (fieldState & 0x1f)) + (fieldState + mixed));
            cur = ((mix | mixed) ^ mix & 0x3a4) - mix * mixed;
        }
        return (long) (Integer.rotateLeft(acc, 6) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index whose derived value equals target, or -1. Unlike findIndex, each
     * element x feeds acc and mix.
     */
    public int findIndexAlt(int[] arr, int target) {
        int mixed = state ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 559586544;
        int mix = reverseBytes ^ 0x215a9cf0;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            int t = mix - (mixed - mixed - ((mix | mix) ^ mix & 0x319));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison; next runs 3, 2, 1 and 0 across the four passes.
                if ((acc ^ next) >= acc) {
                    t ^= (mixed << (t & 0x1f)) - t * acc;
                } else {
                    t += acc - mixed;
                }
                rounds = next;
            }
            mix = t ^ (t + mixed) * 267 + ((state | mixed) ^ mixed & 0x1bf);
            acc = (acc + mix) * 45 - (mixed - x);
            int steps = 2;
            do {
                // Both sides are wrapping ints, so overflow in (mix + mix) * 801 can flip the
                // result.
                if ((mix + mix) * 801 >= mix) {
                    mix ^= (mix >>> (acc & 0x1f)) - (mixed ^ x);
                } else {
                    acc -= Integer.rotateRight(mix, steps & 0x1f);
                }
            } while (--steps > 0);
            // Reads as (rotateLeft(acc, 20) - mix) ^ mixed compared with target.
            if ((Integer.rotateLeft(acc, 20) - mix ^ mixed) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds the first 64 characters, read from position min(length, 64) - 1 down to 0, into one
     * int seeded by salt and state.
     */
    public int hashStringReversed(String s, int salt) {
        int mixed = salt ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 559586764;
        int mix = reverseBytes ^ 0x215a9dcc;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            int base = (state + mixed) * 951;
            int t = mixed - (Integer.bitCount(mixed) ^ mix ^ (mixed + base) * 879);
            // The char widens to int before Integer.reverse, so its bits move to the high end; for
            // example c = 1 gives Integer.MIN_VALUE.
            int u = base + (t >> (mix & 0x1f) ^ (Integer.reverse(c) ^ t));
            acc = u ^ (Integer.reverseBytes(u) ^ mix);
            switch (((acc | t) ^ acc & 0x290) & 3) {
                case 0: acc += Integer.rotateRight(t, state & 0x1f) ^ (acc ^ acc); break;
                case 1: mix -= c ^ t; break;
                default: t -= t >>> (acc & 0x1f); break;
            }
            // t - t is 0, so mixed restarts at 0 before the next character.
            mixed = t - t;
        }
        return Integer.rotateLeft(acc, 31) ^ mixed ^ mix;
    }

    /**
     * Maps each of the first 32 ints to one int, carrying cur, acc and mix across elements.
     */
    public int[] scrambleInts(int[] arr) {
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int acc = 559586704;
        int mix = bitCount ^ 0x215a9d90;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            int base = cur - (state ^ acc ^ ((mix | acc) ^ mix & 0xc1));
            int rounds = 1;
            // The body runs once.
            while (rounds-- > 0) {
                int fieldState = state;
                acc -= (base + acc) * 359 + mix * fieldState;
                mix = base >> (fieldState & 0x1f);
            }
            int steps = 4;
            do {
                // Four passes, with steps 4, 3, 2 and 1 used as the threshold for base + mix.
                if (base + mix >= steps) {
                    mix -= base ^ x ^ (Integer.lowestOneBit(mix) ^ base);
                } else {
                    acc ^= (mix << (acc & 0x1f)) + (mix + mix);
                }
            } while (--steps > 0);
            cur = base ^ ((x + mix) * 485 ^ acc + acc);
            int t = acc - (acc ^ cur);
            int u = t ^ mix >> (t & 0x1f);
            acc = u + (mix + u);
            // Reads as rotateLeft(acc, 7) ^ cur ^ mix.
            res[i] = Integer.rotateLeft(acc, 7) ^ cur ^ mix;
        }
        return res;
    }

    /**
     * Folds up to 16 by 16 cells in row order into a packed long, skipping null rows. Each cell
     * value steers both the branch update and weighted.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int acc = 559586439;
        int mix = reverse ^ 0x215a9c87;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    int val = matrix[rowIndex][colIndex];
                    int t;
                    // The product wraps, so this signed comparison depends on overflow as well as
                    // magnitude.
                    if (cur * acc >= cur) {
                        t = acc + (acc * val + mix * mix);
                        mix -= cur + val - mix * cur;
                    } else {
                        t = acc - (Integer.reverse(cur) ^ cur);
                    }
                    int fieldState = state;
                    int shifted = cur - t * fieldState;
                    mix ^= shifted >>> (fieldState & 0x1f);
                    // Reads as (fieldState + shifted) * 9 - ((t & 0x258) ^ (val | t)).
                    int weighted = (fieldState + shifted) * 9 - (t & 0x258 ^ (val | t));
                    cur = shifted & 0x150 ^ (shifted | shifted) ^ weighted + weighted;
                    acc = (Integer.highestOneBit(weighted) ^ weighted) + Integer.rotateLeft(cur, mix & 0x1f) + weighted;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 64 characters, read backwards from position min(length, 64) - 1, into one
     * int seeded by salt and state.
     */
    public int hashStringAlt(String s, int salt) {
        int mixed = salt ^ state;
        int bitCount = Integer.bitCount(mixed);
        int acc = 559586391;
        int mix = bitCount ^ 0x215a9c57;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            int steps = 3;
            do {
                // Three passes. The test reads mixed and mix, and the first branch changes mixed,
                // so passes can switch branch.
                if ((Integer.reverseBytes(mixed) ^ mix) > mixed) {
                    mixed -= (acc | acc) ^ acc & 0x1ea;
                } else {
                    acc += (Integer.highestOneBit(mix) ^ mixed) - Integer.rotateLeft(acc, state & 0x1f);
                }
            } while (--steps > 0);
            // Reads as mixed + (bitCount(state) ^ mixed) - ((acc >> (c & 0x1f)) - acc * c).
            int t = mixed + (Integer.bitCount(state) ^ mixed) - ((acc >> (c & 0x1f)) - acc * c);
            switch (3 & t - t) {
                case 0: mix -= ((t | t) ^ t & 0x16) + (t - state); break;
                case 1: mix ^= (Integer.bitCount(acc) ^ t) - ((mix | c) ^ mix & 0x3df); break;
                default: acc -= (t + c) * 211 - (t ^ t); break;
            }
            int u = t + (Integer.rotateRight(acc, t & 0x1f) + (t ^ c));
            // u ^ (c ^ u) is c, so mixed becomes the character code.
            mixed = u ^ (c ^ u);
        }
        return Integer.rotateLeft(acc, 17) ^ mixed ^ mix;
    }

    /**
     * Combines a, b and state into one int. a also sets rotation distances and scales carry, so
     * swapping the arguments can change the result.
     */
    public int combinePair(int a, int b) {
        int seed = b ^ a ^ state;
        int base = 0x215a9e62 ^ Integer.bitCount(seed);
        int acc = base + ((base | seed) ^ base & 0x387);
        int rotated = Integer.rotateLeft(acc, a & 0x1f);
        int mix = acc & 0x38 ^ (acc | seed) ^ ((rotated | a) ^ rotated & 0x39a);
        int carry = seed - seed * a - ((rotated ^ mix) + (rotated - a));
        int rounds = 2;
        // Two rounds in which mix and carry feed each other.
        while (rounds-- > 0) {
            mix += (rotated + carry) * 687 - (rotated << (mix & 0x1f));
            carry += carry + mix + rotated * mix;
        }
        int steps = 3;
        int shifted;
        // Three passes. shifted keeps only the last pass's value, while rotated accumulates mix +
        // mix each time.
        do {
            shifted = mix << (mix & 0x1f);
            rotated += mix + mix;
        } while (--steps > 0);
        return Integer.rotateLeft(rotated, 4) ^ shifted ^ mix;
    }

    /**
     * Maps each of the first 32 ints to one int. A four-way switch and a final test choose how cur
     * and mix change.
     */
    public int[] transformInts(int[] arr) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int acc = 559586682;
        int mix = reverse ^ 0x215a9d7a;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            int base = mix - ((acc | x) ^ acc & 0x185 ^ (Integer.reverse(acc) ^ cur));
            // And binds before xor: ((base | x) ^ (base & 0x356)) & 3 picks the case.
            switch (((base | x) ^ base & 0x356) & 3) {
                case 0: cur = acc + cur - (cur - base); break;
                case 1: base -= acc - base - (state ^ base); break;
                case 2: acc ^= Integer.rotateRight(base, state & 0x1f); break;
                default: cur -= ((cur | cur) ^ cur & 0x91) - (Integer.reverseBytes(cur) ^ base); break;
            }
            int shift = acc & 0x1f;
            int t = base ^ (acc >>> shift) - (acc - x);
            int shifted = cur >> (x & 0x1f);
            int fieldState = state;
            mix = t - (t ^ fieldState);
            cur = shifted - ((shifted + shifted) * 163 ^ mix + mix);
            // mix is shifted left by acc's low five bits and compared with acc as signed ints.
            if (mix << shift > acc) {
                int u = mix ^ (acc + acc) * 593 + (mix >>> shift);
                mix = u + u * u;
            } else {
                cur -= fieldState + cur;
            }
            // Reads as (rotateLeft(acc, 30) - mix) ^ cur.
            res[i] = Integer.rotateLeft(acc, 30) - mix ^ cur;
        }
        return res;
    }

    /**
     * Folds up to 16 rows in order, reading each row's columns right to left within its cap. Null
     * rows are skipped.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int cur = state;
        int bitCount = Integer.bitCount(cur);
        int acc = 559586551;
        int mix = bitCount ^ 0x215a9cf7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    // cols - 1 - colIndex reverses the capped columns, so a 20-wide row starts at
                    // column 15.
                    int val = matrix[rowIndex][cols - 1 - colIndex];
                    int t = cur - (state ^ acc);
                    int u = mix - Integer.rotateRight(mix, val & 0x1f);
                    int fieldState = state;
                    // The product wraps, so the signed comparison with t depends on overflow.
                    if ((t + fieldState) * 255 < t) {
                        t += acc << (u & 0x1f) ^ Integer.rotateLeft(u, t & 0x1f);
                    } else {
                        u = (u >> (u & 0x1f)) + (fieldState ^ u);
                    }
                    mix = u ^ (u ^ t ^ Integer.rotateLeft(t, state & 0x1f));
                    for (int step = 0; step < 2; step++) {
                        // And binds before xor: ((t | acc) ^ (t & 0x3c8)) must equal 31 exactly.
                        if (((t | acc) ^ t & 0x3c8) == 31) {
                            t += ((acc | acc) ^ acc & 0x230) + (mix - t);
                        } else {
                            acc ^= t + mix;
                        }
                    }
                    cur = mix << (t & 0x1f);
                    acc += mix ^ acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines a, b and state into one int. a also sets the first shift of base.
     */
    public int combineMix(int a, int b) {
        int seed = b ^ a ^ state;
        int base = Integer.reverseBytes(seed) ^ 0x215a9b86;
        int acc = (base << (a & 0x1f)) + (seed >>> (state & 0x1f)) ^ 0x215a9b86;
        for (int step = 0; step < 2; step++) {
            acc -= (Integer.reverseBytes(state) ^ seed) + Integer.rotateRight(base, seed & 0x1f);
        }
        int rounds = 4;
        // Four rounds that feed acc back into itself through t.
        while (rounds-- > 0) {
            int t = acc + ((Integer.lowestOneBit(acc) ^ seed) - (acc + base) * 387);
            acc = t ^ (base + seed) * 43 - (state + t) * 391;
        }
        int diff = seed - acc;
        int mix = base - (((state | base) ^ base & 0x3d6) + (Integer.highestOneBit(diff) ^ base));
        int result = diff - ((state ^ diff) + (mix >>> (mix & 0x1f)));
        // Reads as (rotateLeft(acc, 14) - mix) ^ result.
        return Integer.rotateLeft(acc, 14) - mix ^ result;
    }

    /**
     * Folds up to 16 rows in order, reading columns right to left within each row's cap and
     * skipping null rows.
     */
    public long hashMatrixMix(int[][] matrix) {
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 559586016;
        int mix = reverseBytes ^ 0x215a9ae0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    int val = matrix[rowIndex][cols - 1 - colIndex];
                    switch (((state | mix) ^ mix & 0x2fd) & 3) {
                        case 0: acc += cur >> (acc & 0x1f); break;
                        case 1: acc -= cur - cur; break;
                        default: cur -= (cur ^ cur) + (cur + cur); break;
                    }
                    // highestOneBit(val) keeps only the top set bit of the cell; a negative cell
                    // gives Integer.MIN_VALUE.
                    cur = (Integer.highestOneBit(val) ^ mix) - (cur << (state & 0x1f));
                    int sum = cur + mix;
                    // Subtraction binds before and, so the distance is ((acc + cur) * 191 - sum *
                    // 127) & 0x1f, always 0..31.
                    int t = Integer.rotateRight(mix, (acc + cur) * 191 - sum * 127 & 0x1f) + sum;
                    mix ^= Integer.highestOneBit(mix) ^ cur;
                    acc = t & 0x2e ^ (t | mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps one int to one int from value and state.
     */
    public int mixSingleShift(int value) {
        int mixed = state ^ value;
        int acc = 0x215a9e50 ^ Integer.reverseBytes(mixed);
        // shift is value's low five bits, for example 5 for value 37. It is used in t and again in
        // the final rotation.
        int shift = value & 0x1f;
        int t = acc + (Integer.rotateRight(mixed, shift) ^ ((acc | value) ^ acc & 0x2ab));
        int u = (mixed ^ t) + (mixed >> (mixed & 0x1f));
        switch (mixed + mixed & 3) {
            case 0: {
                int innerShift = t & 0x1f;
                u = (u >>> innerShift) + Integer.rotateRight(mixed, innerShift);
                break;
            }
            case 1: mixed -= t - t; break;
            case 2: u ^= (state | mixed) ^ mixed & 0x2af; break;
            case 3: t -= (mixed ^ mixed) + (t + value); break;
            default: mixed ^= (u + t) * 601 + ((u | u) ^ u & 0x32c); break;
        }
        int sum = t + (Integer.bitCount(value) ^ mixed);
        int w = u + (Integer.reverse(state) ^ sum);
        // Rotates w ^ rotateRight(w, shift) left by 14, then xors in mixed and sum.
        return Integer.rotateLeft(Integer.rotateRight(w, shift) ^ w, 14) ^ mixed ^ sum;
    }

    /**
     * Reads the capped prefix backwards, from the last kept element to index 0, and returns the
     * packed acc, mix and cur.
     */
    public long hashLongsReversed(long[] arr) {
        int cur = state;
        int reverse = Integer.reverse(cur);
        int acc = 559586363;
        int mix = reverse ^ 0x215a9c3b;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long x = arr[count - 1 - i];
            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            cur += rotated ^ rotated;
            int steps = 3;
            while (steps-- > 0) {
                // Signed comparison after wrapping subtraction; the branch taken can change
                // between passes as rotated changes.
                if (rotated - cur >= rotated) {
                    rotated -= Integer.rotateRight(cur, cur & 0x1f) - (cur - rotated);
                } else {
                    rotated ^= state + cur;
                }
            }
            int fieldState = state;
            // The low two bits of rotated * fieldState choose one of four updates.
            switch (3 & rotated * fieldState) {
                case 0: cur -= (rotated | fieldState) ^ rotated & 0x3db; break;
                case 1: cur += (Integer.highestOneBit(fieldState) ^ mix) - (Integer.bitCount(rotated) ^ rotated); break;
                case 2: mix ^= rotated ^ cur ^ mix >> (rotated & 0x1f); break;
                default: mix -= rotated * fieldState - (fieldState + rotated); break;
            }
            acc = rotated + (Integer.rotateRight(rotated, state & 0x1f) + Integer.rotateRight(cur, mix & 0x1f));
            mix -= Integer.rotateRight(acc, cur & 0x1f) - (Integer.highestOneBit(cur) ^ cur);
        }
        return (long) (Integer.rotateLeft(acc, 18) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like splitTokens, but reads the 64-character prefix backwards, so each token holds its
     * characters in reverse order and the joined tokens give that prefix reversed. Returns a list
     * rather than an array.
     */
    public List<String> splitReversed(String s) {
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 559586412;
        int mix = reverseBytes ^ 0x215a9c6c;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            acc += cur ^ mix;
            int t = cur + (acc << (cur & 0x1f));
            // Multiplication binds before and: ((t + c) * 227) & 3 selects the case.
            switch ((t + c) * 227 & 3) {
                case 0: mix = (acc + acc) * 957; break;
                case 1: acc += (state + t) * 807 + t * c; break;
                case 2: t += mix - t + (mix + mix) * 703; break;
                case 3: acc ^= acc - state; break;
                default: mix += Integer.rotateRight(acc, acc & 0x1f) - Integer.rotateLeft(t, mix & 0x1f); break;
            }
            cur = t - (Integer.lowestOneBit(acc) ^ t);
            token.append(c);
            // A cut follows any character where bit 1 of the mixed value is clear, and each
            // character is appended before the test.
            if (((Integer.rotateLeft(acc, 31) - mix ^ cur) & 2) == 0) {
                parts.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) parts.add(token.toString());
        return parts;
    }

    /**
     * Reads up to 64 characters in forward order and adds a weight of 1..4 to one of ten bins per
     * character, so the total is between n and 4n for n characters.
     */
    public int[] histogramChars(String s) {
        int cur = state;
        int reverseBytes = Integer.reverseBytes(cur);
        int acc = 559585988;
        int mix = reverseBytes ^ 0x215a9ac4;
        if (s == null) s = "";
        int max = Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < max; i++) {
            // The char widens to int; highestOneBit keeps its top set bit, so 'a' (97) contributes
            // 64.
            int base = mix + (acc + acc + (Integer.highestOneBit(s.charAt(i)) ^ mix));
            int steps = 3;
            do {
                // The test compares base with (base | base) ^ (base & 0x26d) and is true whenever
                // the two differ.
                if (((base | base) ^ base & 0x26d) != base) {
                    acc -= (cur | cur) ^ cur & 0x85;
                } else {
                    acc += ((acc | acc) ^ acc & 0x3c4) - base * steps;
                }
            } while (--steps > 0);
            int fieldState = state;
            int t = acc - ((cur | fieldState) ^ cur & 0xad);
            int u = base ^ base * fieldState - (base >> (t & 0x1f));
            acc = t ^ (u ^ fieldState) - (cur - fieldState);
            int rounds = 2;
            while (rounds-- > 0) {
                acc += u ^ acc ^ u >> (state & 0x1f);
                u = u - u ^ ((cur | cur) ^ cur & 0x163);
            }
            mix = u + ((state + cur) * 305 ^ ((cur | u) ^ cur & 0x5b));
            // The bin is the non-negative masked value mod 10; the weight is the low two bits of
            // mix plus one.
            bins[((Integer.rotateLeft(acc, 28) - mix ^ cur) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Same Euclid scheme as gcdHash, with different offsets and a different final xor.
     */
    public long gcdHashAlt(int a, int b) {
        int x = a ^ b ^ state;
        int g = Integer.reverse(x) ^ 0x215a9e41;
        Integer.rotateLeft(x, a & 0x1f);
        for (int step = 0; step < 4; step++) {
            x -= (g + x) * 401;
        }
        int t = (x ^ Integer.rotateLeft(g, g & 0x1f)) - (Integer.bitCount(state) ^ g) ^ 559586881 - a;
        int r = g ^ ((0x215a9e41 | a) ^ 1) - (state | 0x215a9e41);
        int back = t - (t + a) * 531;
        // Widening before Math.abs handles Integer.MIN_VALUE, and the byte offset plus 1 keeps ra
        // at least 1.
        long ra = Math.abs((long) a) + (back & 0xff) + 1L;
        // The b operand gets a fixed offset, so it is |b| + 66 and at least 66.
        long rb = Math.abs((long) b) + 65 + 1L;
        while (true) {
            long tmp = ra;
            ra = rb;
            if (ra == 0L) {
                // Reads as tmp ^ (back ^ (rotateLeft(559586881, 24) - r)), with the int
                // sign-extended to long for the xor.
                return tmp ^ (back ^ Integer.rotateLeft(559586881, 24) - r);
            }
            rb = tmp % ra;
        }
    }
}
