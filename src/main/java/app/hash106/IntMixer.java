/*
 * Deterministic integer mixing that turns strings, byte arrays, int, long and double arrays,
 * matrices and int pairs into scrambled values, strings, bucket counts, token tallies or match
 * indexes. Each method starts from the instance field seed plus its own constants. It runs the
 * input through add, xor, rotate, byte-reverse and multiply steps in wrapping 32-bit int
 * arithmetic, carrying running state from one element to the next. The methods share no state
 * except seed, which none of them writes, so calls may come in any order and repeat with identical
 * results while seed is unchanged. Inputs are capped at 64 characters, 32 array elements, a 16 by
 * 16 matrix or 64 list entries, and null references behave like empty inputs.
 */
package app.hash106;

import app.hash69.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer {
    /**
     * Methods that take an int salt parameter read that parameter, which shadows this field inside
     * them.
     */
    public final long salt = 978371672L;
    /**
     * Every method reads this at call time and none writes it, so changing it changes every
     * result, and two instances with equal seeds give equal outputs for equal inputs.
     */
    public int seed = 705442;

    public String scrambleText(String s) {
        int state = seed;
        // key starts as seed with its byte order reversed, XORed with a constant. state and key
        // then carry over from one character to the next.
        int key = Integer.reverseBytes(state) ^ 0x3a50c7fd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // By Java precedence, & and + bind before ^, so this subtracts (state + key) ^ ((key |
            // C) ^ (key & 0x63)).
            state -= state + key ^ ((key | 0x3a50c7fd) ^ key & 0x63);
            int current = seed;
            int mix = key ^ 978372605 * current - (Integer.highestOneBit(current) ^ 0x3a50c7fd);
            Integer.bitCount(seed);
            for (int j = 0; j < 4; j++) mix = 978372605 - seed;
            for (int r = 1; r-- > 0;) {
                int fresh = seed;
                // The test reads only seed, so one call takes the same branch for every character.
                // The character itself reaches the state only through shift = ch & 31 on the first
                // branch.
                if ((0x3a50c7fd ^ fresh) >= 978372605) {
                    int shift = ch & 31;
                    mix -= Integer.rotateLeft(mix, shift) - Integer.rotateLeft(state, shift);
                } else {
                    mix += fresh * 978372605;
                }
            }
            key = mix + (seed + state);
            // The masked value 0..63 is shifted up by 32. For example, 0 maps to ' ' (32) and 63
            // maps to '_' (95), so the output has exactly min(length, 64) printable characters in
            // that range.
            char oc = (char) (((Integer.rotateLeft(978372605, 24) - key ^ state) & 0x3f) + 32);
            sb.append(oc);
        }
        return sb.toString();
    }

    /**
     * The arguments enter only through left ^ right ^ seed. Swapping them gives the same result,
     * and mixIntPair(a, b) equals mixIntPair(a ^ b, 0).
     */
    public int mixIntPair(int left, int right) {
        int mix = left ^ right ^ seed;
        int spread = mix - (0x3a50c5d6 ^ Integer.bitCount(mix));
        int acc = ((seed ^ spread ^ mix + mix) + mix) * 255 + (spread + mix);
        int steps = 3;
        while (steps-- > 0) {
            // (mix | mix) is mix, so the test compares mix ^ (mix & 0x23) with mix. It holds
            // exactly when at least one of the bits in 0x23 is set in mix, and then the first
            // branch changes mix.
            if (((mix | mix) ^ mix & 0x23) != mix) {
                mix ^= (acc | acc) ^ acc & 0x232;
            } else {
                acc = Integer.rotateLeft(mix, mix & 31);
            }
        }
        int rot = Integer.rotateLeft(acc, 24);
        // The result XORs the final mix, acc rotated left by 24 bits, and spread.
        return mix ^ rot ^ spread;
    }
    
    /**
     * The entry count is n clamped to 0..64, so a negative n yields an empty list and n = 100
     * yields 64 entries. n still feeds the starting mix, so n = 64 and n = 100 give different
     * values.
     */
    public List<Long> buildLongList(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverseBytes(mix);
        int acc = 978372537;
        int key = reversed ^ 0x3a50c7b9;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // pos counts down from limit - 1 to 0, so the first entry is built with the largest
            // position.
            int pos = (limit - 1) - i;
            int q = 1; 
            while (q-- > 0) {
                mix = mix ^ acc ^ acc - mix;
                acc += key + mix;
            }
            acc += (Integer.reverseBytes(pos) ^ key) - (mix + pos);
            // mix is rebuilt here from seed, key and pos rather than accumulated, so the previous
            // mix only affects acc and key.
            mix = (Integer.reverseBytes(seed) ^ key) - (key << (pos & 31));
            int part = (key ^ (Integer.bitCount(key) ^ mix)) + (mix >>> (acc & 31));
            if (Integer.rotateLeft(part, part & 31) <= 10) {
                // part - (part - pos) equals pos in wrapping arithmetic. The next line therefore
                // sets key to pos - (mix - pos), which is 2 * pos - mix.
                int mid = part - (part - pos);
                key = mid - (mix - mid ^ mid - mid);
            } else {
                key = part ^ ((mix + part) * 49 ^ seed + mix);
            }
            // The high 32 bits are (rotl(acc, 15) - key) ^ mix. The low 32 bits are acc read
            // unsigned through the 0xffffffffL mask, so a negative acc does not flip the upper
            // half through sign extension under ^.
            long mixed = (long) (Integer.rotateLeft(acc, 15) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            out.add(mixed);
        }
        return out;
    }
    
    /**
     * Only the first 32 tokens are counted. A null token hashes as 0 and adds an empty text part
     * to its key.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 978372073;
        int mix = bits ^ 0x3a50c5e9;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String tk = tokens[i];
            int h = tk == null ? 0 : tk.hashCode();
            int part = (mix ^ acc) + (state + acc) * 871;
            mix -= acc << (seed & 31) ^ ((mix | mix) ^ mix & 0xa8);
            for (int j = 0; j < 3; j++) {
                // The shift amount h & 31 comes from the token hash. Together with acc ^ h in rot,
                // this is where the token's content enters the state.
                int tmp = part - (part >>> (h & 31));
                part = tmp - (tmp ^ mix);
            }
            // part does not change in these passes, since mix ^ mix is 0, so across the four
            // passes mix grows by 4 * (part + acc).
            int step = 4;
            do {
                part ^= mix ^ mix;
                mix += part + acc;
            } while (--step > 0);
            int rot = Integer.rotateRight(part, acc & 31) + (acc ^ h);
            acc = (Integer.reverse(mix) ^ mix) + rot;
            state = mix + mix ^ part - acc;
            // The key is the trimmed token followed by a lowercase hex suffix from 0 to 1f. For
            // example, " ab " with suffix value 10 gives "aba". Distinct tokens can share a key:
            // "a1" with suffix 5 and "a" with suffix 0x15 both give "a15", and their counts merge.
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + mix ^ state) & 31);
            Integer v = mp.get(key);
            // The first occurrence stores 1 and later ones add 1. LinkedHashMap keeps the keys in
            // first-seen order.
            mp.put(key, (v == null ? 1 : v + 1));
        }
        return mp;
    }
    
    /**
     * n is clamped to 0..64 as in buildLongList. Here i runs upward and enters acc directly
     * through (mix - i).
     */
    public List<Long> buildHashList(int n) {
        int mix = seed ^ n;
        int reversed = Integer.reverseBytes(mix);
        int acc = 978372530;
        int key = reversed ^ 0x3a50c7b2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            acc = (acc ^ ((seed + acc) * 135 ^ key - mix)) + (mix - i ^ ((key | mix) ^ key & 0x2ef));
            mix ^= mix - key ^ acc * mix;
            int round = 2;
            // There are two passes, with round = 2 and then 1. round is subtracted inside mix, so
            // the order of the passes affects the result.
            do {
                int tmp = mix ^ (key + key) * 143;
                mix = tmp ^ Integer.rotateLeft(key, key & 31) + (tmp - round);
            } while (--round > 0);
            // Packs (rotl(acc, 23) - key) ^ mix into the high word and acc, unsigned, into the low
            // word.
            out.add((long) (Integer.rotateLeft(acc, 23) - key ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
    
    /**
     * The output length is min(length, 32). Input bytes are read sign-extended, so 0xFF arrives as
     * v = -1.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 978372523;
        int key = reversed ^ 0x3a50c7ab;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int j = 0; j < 2; j++) {
                int rot = mix & 31;
                // There are two passes. Each either subtracts a rotated copy of mix plus (seed ^
                // key), or sets key to seed, because key - (key - seed) is seed.
                if (Integer.rotateLeft(key, rot) >= acc) mix -= Integer.rotateRight(mix, rot) + (seed ^ key);
                else key -= key - seed;
            }
            int part = acc - v ^ (Integer.bitCount(acc) ^ mix);
            // >> is an arithmetic shift, so a negative acc fills with ones. The shift amount comes
            // from seed alone.
            acc += acc >> (seed & 31);
            int scaled = (part + v) * 89;
            if (Integer.rotateLeft(acc, scaled & 31) > mix) {
                key = scaled ^ (v * scaled ^ mix - v);
                acc += mix << (seed & 31);
            } else {
                key = scaled - acc * acc;
            }
            // The cast keeps only the low 8 bits of (rotl(acc, 25) + key) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) + key ^ mix);
        }
        return out;
    }
    
    /**
     * Returns three counters. Characters are read from last to first, up to 64 of them.
     */
    public int[] charBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 978372603;
        int mix = reversed ^ 0x3a50c7fb;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] arr = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt((len - 1) - i);
            int part = Integer.rotateRight(mix, seed & 31) - (mix - acc);
            int current = seed;
            mix += ch ^ state ^ part >> (current & 31);
            int tmp = ((part | state) ^ part & 0x170) - ((state + mix) * 687 ^ ((mix | mix) ^ mix & 0x1af));
            acc = tmp + (mix * state ^ tmp);
            state += mix - current ^ ((state | mix) ^ state & 0xc2);
            // The 0x7fffffff mask clears the sign bit, so % 3 gives 0..2. Each character adds (mix
            // & 3) + 1, which is 1..4, so the counters sum to between len and 4 * len, and an
            // empty string yields {0, 0, 0}.
            arr[((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return arr;
    }
    
    /**
     * Transforms the first 32 values and then sorts the transformed values, not the originals.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        int key = 978372615;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // key starts at a constant and is rewritten in the inner loop, so it carries into the
            // next element.
            int part = state - (key - state - (state + v) * 701);
            int current = seed;
            int mix = part ^ current;
            state = part ^ (current ^ key);
            for (int j = 0; j < 2; j++) {
                mix += key + mix - (key - v);
                key = mix * j - (key ^ state);
            }
            // By precedence, the subtraction is done first and the difference is then XORed with
            // state.
            out[i] = Integer.rotateLeft(key, 18) - (mix + (v + key) * 279) ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            // The comparisons are strict, so shifting stops at an equal value and equal elements
            // keep their relative order. For example, ascending {3, 1, 2} becomes {1, 3, 2} and
            // then {1, 2, 3}.
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot before the insertion point, so j++ lands on the gap left by
            // the last shift.
            j++;
            out[j] = cur;
        }
        return out;
    }
    
    /**
     * Builds keys and counts the same way as countTokens but with different mixing. Here h is mix
     * minus the token hash.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 978372010;
        int mix = reversed ^ 0x3a50c5aa;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String tk = tokens[i];
            int h = mix - (tk == null ? 0 : tk.hashCode());
            int part = state ^ Integer.lowestOneBit(mix) ^ h;
            int spread = acc - ((mix + part) * 965 + (part - acc));
            int step = 1;
            while (step-- > 0) {
                int current = seed;
                // The test compares part - seed with mix. Whichever branch runs rewrites either
                // mix or part before the two-pass loop below.
                if (part - current != mix) mix = current * part - (Integer.bitCount(part) ^ spread);
                else part = (mix + spread) * 55 ^ mix - spread;
            }
            for (int j = 0; j < 2; j++) {
                mix -= part * spread;
                part = spread * mix ^ (mix + j) * 905;
            }
            state = part + ((mix ^ spread) + (Integer.highestOneBit(mix) ^ mix));
            int fold = (Integer.bitCount(state) ^ spread) - (spread ^ state);
            acc = ((state + fold) * 947 ^ ((mix | fold) ^ mix & 0x123)) + fold;
            // The suffix is (rotl(acc, 6) + mix) ^ state masked to 0..31.
            String key = (tk == null ? "" : tk.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) + mix ^ state) & 31);
            Integer v = mp.get(key);
            mp.put(key, (v == null ? 1 : v + 1));
        }
        return mp;
    }
    
    /**
     * Scales each of the first 32 values by a factor derived from the running state.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 978372051;
        int mix = bits ^ 0x3a50c5d3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern. Only h & 31 is used, as
            // a rotate amount.
            int h = (int) Double.doubleToLongBits(arr[i]);
            int part = mix ^ acc - seed - (Integer.highestOneBit(acc) ^ acc);
            mix = part - ((part | 1) ^ part & 0x2d1) - (Integer.rotateLeft(acc, h & 31) + (state ^ state));
            int shifted = mix >>> (seed & 31);
            int square = mix * mix;
            acc = shifted - square;
            // Depending on a signed comparison, this either adds square ^ (seed + mix) to acc or
            // subtracts state from mix.
            if (Integer.rotateLeft(state, state & 31) >= acc) acc += square ^ seed + mix;
            else mix -= state;
            int fold = state ^ ((acc | state) ^ acc & 0x3d4);
            state = fold ^ seed * acc + ((mix | fold) ^ mix & 0x110);
            // The multiplier is 1..128, and the divisor |mix| + 1 is at least 1 because mix is
            // cast to double before abs. For example, 2.0 with masked value 3 and mix = -1 gives
            // 2.0 * 4 / 2 = 4.0. NaN stays NaN and an infinity stays an infinity.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
    
    /**
     * The output length is min(length, 32). Every product and sum wraps in int before the byte
     * cast.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 978372632;
        int key = reversed ^ 0x3a50c818;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int product = mix * v;
            int part = acc ^ product - (v + mix) ^ (key + mix) * 913;
            // Since mix - mix is 0, each pass sets part to tmp - tmp * j. The j = 0 pass leaves
            // tmp itself, and the j = 1 pass leaves 0.
            for (int j = 0; j < 4; j++) {
                int tmp = mix - part ^ product;
                part = tmp - (tmp * j ^ mix - mix);
            }
            int fold = part + (mix ^ mix);
            acc = fold + fold ^ mix * fold;
            // The rotation amount is acc & 31. key accumulates across bytes.
            key += Integer.rotateRight(key, acc & 31) + (key - acc);
            // Stores the low byte of (rotl(acc, 12) - key) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 12) - key ^ mix);
        }
        return out;
    }
    
    public long remainderMix(int x, int y) {
        int mix = x ^ y ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 978372162;
        int key = bits ^ 0x3a50c642;
        // & 3 yields 0..3, so the default case handles sel = 3.
        int sel = (seed + mix) * 741 & 3;
        int steps = 2;
        switch (sel) {
            case 0:
                acc = 978372162 + (Integer.reverseBytes(978372162) ^ key);
                break;
            case 1:
                key ^= (978372162 + mix) * 583;
                break;
            case 2:
                acc = 978372162 - (978372162 + key);
                break;
            default:
                acc = 0x3a50c642 ^ ((mix | x) ^ mix & 0x221) - (key << (x & 31));
        }
        int part = key + (((mix | key) ^ mix & 0x340) - (key + mix)) ^ ((seed | acc) ^ acc & 0x387);
        do {
            part -= ((part | mix) ^ part & 0x6c) - (Integer.lowestOneBit(acc) ^ mix);
            mix ^= part ^ acc;
        } while (--steps > 0);
        int doubled = (acc + acc) * 51;
        int tmp = acc + x - (doubled & 0x37a ^ (seed | doubled));
        int fold = (tmp | acc) ^ tmp & 0x37;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding at
        // least 1 makes both operands positive, so the first remainder never divides by zero.
        long left = Math.abs((long) x) + (fold & 0xff) + 1L;
        long right = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            // The loop returns when the remainder reaches 0, with prev holding the gcd. For
            // example, 12 and 8 step to (8, 4) and then (4, 0), and 4 is returned XORed with an
            // int mix that is sign-extended to long.
            if (left == 0L) {
                return prev ^ (fold ^ Integer.rotateLeft(acc, 12) ^ part);
            }
            right = prev % left;
        }
    }
    
    /**
     * Scans the first 32 elements and returns the last index whose derived value equals salt. It
     * returns -1 if none match, including for a null or empty array. The state updates run for
     * every element, so a match at i depends on all earlier elements.
     */
    public int lastMatchIndex(int[] arr, int salt) {
        int mix = seed ^ salt;
        int reversed = Integer.reverse(mix);
        int acc = 978371928;
        int key = reversed ^ 0x3a50c558;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // A new two-element array is made per element, and both entries are folded into key in
            // order.
            int[] pair = new int[] { (Integer.reverseBytes(v) ^ key), (mix * v) };
            for (int j = 0; j < pair.length; j++) {
                key ^= pair[j] * acc - (acc << (seed & 31));
            }
            int current = seed;
            acc ^= (key + current) * 287 ^ ((key | acc) ^ key & 0x134);
            key = key ^ ((key | acc) ^ key & 0xc2) + (acc << (key & 31)) ^ mix + current;
            if ((current + mix) * 549 != key) mix = key * key - (v + key);
            else acc = (acc >> (v & 31)) + (key + key) * 663;
            // Later matches overwrite earlier ones, so the scan does not stop at the first hit.
            if ((Integer.rotateLeft(acc, 7) ^ mix ^ key) == salt) last = i;
        }
        return last;
    }
    
    /**
     * Returns nine counters. Characters are read from first to last, up to 64 of them.
     */
    public int[] hashBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 978372088;
        int mix = reversed ^ 0x3a50c5f8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // mix ^ (state ^ mix) equals state, so mix takes state's value here. acc likewise ends
            // equal to part, because sum ^ sum is 0.
            mix ^= state ^ mix;
            int part = acc + state * ch;
            int sum = state + part;
            acc = part ^ (sum ^ sum);
            // The selector (seed ^ mix) & 3 is a value from 0 to 3 that picks one of four updates.
            switch ((seed ^ mix) & 3) {
                case 0:
                    state += Integer.rotateLeft(acc, ch & 31) - (ch ^ mix);
                    break;
                case 1:
                    // acc ^ (acc ^ mix) is mix, so this case sets acc to mix.
                    acc ^= acc ^ mix;
                    break;
                case 2:
                    state = acc - state;
                    break;
                case 3:
                    acc += state + state;
                    break;
                default:
                    acc -= (mix >> (acc & 31)) + Integer.rotateLeft(acc, mix & 31);
            }
            // Buckets as in charBuckets but with % 9, which gives indexes 0..8 and increments of
            // 1..4.
            buckets[((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }
    
    public int mixValue(int v) {
        int mix = seed ^ v;
        int key = Integer.reverse(mix) ^ 0x3a50c80e;
        int acc = 0x3a50c80e ^ key + key + (key >>> (mix & 31));
        int part = key ^ ((key | v) ^ key & 0x211);
        // * binds before &, so the low two bits of part * v pick the case. v = 0 always selects
        // case 0, and values 2 and 3 go to default.
        switch (part * v & 3) {
            case 0: {
                int tmp = seed ^ mix;
                mix = mix ^ Integer.highestOneBit(v) ^ tmp;
                break;
            }
            case 1:
                part -= mix >>> (part & 31);
                break;
            default:
                acc -= mix * v;
        }
        int fold = acc ^ ((acc | acc) ^ acc & 0x153) + (part + v);
        // fold - v wraps, so for large fold the comparison is made on wrapped values.
        if (fold - v <= v) {
            fold -= (fold + part) * 23;
            mix -= (seed | mix) ^ mix & 0x1c4;
        } else {
            part ^= (fold + part) * 657;
        }
        // Combines fold rotated left by 21 bits with mix and part.
        return Integer.rotateLeft(fold, 21) ^ mix ^ part;
    }
    
    public int foldValue(int v) {
        int mix = seed ^ v;
        int key = Integer.reverseBytes(mix) ^ 0x3a50c6e1;
        int acc = mix + (key + v) - (978372321 + key + ((key | v) ^ key & 0x3a2)) + (key ^ v ^ (seed ^ 0x3a50c6e1));
        int reps = 2;
        // There are two rounds. Each adds 2 * key to acc and then adds the constant plus the new
        // acc to key, so the second round sees the first round's values.
        while (reps-- > 0) {
            acc += key + key;
            key += 978372321 + acc;
        }
        int folded;
        // acc + acc may wrap, so the test compares wrapped values.
        if (acc + acc <= key) {
            folded = acc ^ ((0x3a50c6e1 | acc) ^ 0x2a1) + (key - v);
        } else {
            // Both rotations use seed & 31. When that is 0, they leave key and the constant
            // unchanged.
            int r1 = Integer.rotateRight(key, seed & 31);
            int r2 = Integer.rotateRight(978372321, seed & 31);
            folded = r1 - r2 + acc;
        }
        return folded ^ Integer.rotateLeft(978372321, 27) ^ key;
    }
    
    /**
     * The output keeps the input order and length, up to 32 elements, and is not sorted.
     */
    public int[] transformInts(int[] src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 978371787;
        int mix = bits ^ 0x3a50c4cb;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int part = mix - ((mix + state) * 441 + ((state | state) ^ state & 0x231));
            // part - v == part holds only when v is 0. Zero inputs take the first branch and every
            // other value takes the second.
            if (part - v == part) {
                int tmp = acc - (Integer.bitCount(seed) ^ state);
                acc = tmp + tmp * tmp;
            } else {
                part += (acc + v) * 841;
            }
            int fold = part + v * part;
            mix = fold ^ acc * fold;
            // Runs two passes of acc ^= mix - acc.
            int k = 2;
            while (k-- > 0) acc ^= mix - acc;
            out[i] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }
        return out;
    }
    
    /**
     * Splits the first 64 characters into consecutive pieces at positions chosen by the running
     * hash. Joined back in order, the pieces reproduce exactly those characters.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 978372001;
        int mix = reversed ^ 0x3a50c5a1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int part = state - (Integer.reverseBytes(state) ^ state ^ acc * acc);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(mix, mix & 31) < 13) {
                    acc -= Integer.reverseBytes(mix) ^ mix;
                } else {
                    part -= (seed ^ acc) - Integer.rotateRight(part, part & 31);
                }
            }
            mix -= (part | ch) ^ part & 0x12c ^ (Integer.reverseBytes(ch) ^ part);
            int tmp = part ^ acc * mix;
            int fold = tmp + (tmp - mix);
            if (fold >>> (seed & 31) == 19) {
                acc += fold + ch ^ fold * acc;
                state = fold ^ (mix + mix) * 577;
            } else {
                int bits = Integer.bitCount(ch) ^ mix;
                state = Integer.rotateLeft(fold, mix & 31) ^ bits;
            }
            cur.append(ch);
            // The current character is appended before the test, so every piece has at least one
            // character and no empty string is returned. For example, "abc" with a split only
            // after 'a' gives {"a", "bc"}.
            if (((Integer.rotateLeft(acc, 8) + mix ^ state) & 5) == 0) {
                toks.add(cur.toString()); cur = new StringBuilder();
            }
        }
        // Adds the trailing piece. A null or empty input gives an empty array.
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[0]);
    }
    
    /**
     * The running state never reads the src values, so each factor depends only on seed and the
     * position. out[i] is src[i] times a factor from 1 to 128, divided by |mix| + 1.
     */
    public double[] scaleValues(double[] src) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 978371693;
        int mix = reversed ^ 0x3a50c46d;
        int count = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(src[i]);
            int part = (state & 0x12b ^ (state | mix) ^ (mix ^ acc)) - mix - (Integer.bitCount(seed) ^ mix);
            int current = seed;
            acc = acc + part + ((part | current) ^ part & 0x1d5);
            int rot = part ^ Integer.rotateLeft(mix, current & 31);
            mix = seed + acc + rot * rot;
            state = rot ^ Integer.lowestOneBit(acc);
            double scale = ((Integer.rotateLeft(acc, 28) + mix ^ state) & 127) + 1.0;
            double num = src[i] * scale;
            // mix is cast to double before Math.abs, so the denominator is at least 1.
            double den = Math.abs((double) mix) + 1.0;
            out[i] = num / den;
        }
        return out;
    }
    
    /**
     * seed2 enters only through seed2 ^ seed at the start. A null or empty string returns a value
     * built from the initial mix, key and acc alone.
     */
    public int hashString(String s, int seed2) {
        int mix = seed2 ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 978372093;
        int key = bits ^ 0x3a50c5fd;
        if (s == null) s = ""; int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int f = 3;
            // These three passes use only acc, mix and seed. The character enters afterward
            // through tmp.
            while (f-- > 0) {
                mix ^= Integer.rotateRight(acc, acc & 31);
                acc -= seed ^ acc;
            }
            int part = acc - (Integer.highestOneBit(acc) ^ mix);
            int tmp = key ^ (ch ^ part);
            for (int j = 0; j < 2; j++) mix += (mix + part) * 9 ^ tmp * part;
            acc = part + (tmp ^ mix ^ part * part);
            key = tmp - (Integer.bitCount(mix) ^ mix);
        }
        // Returns (rotl(acc, 13) + key) ^ mix.
        return Integer.rotateLeft(acc, 13) + key ^ mix;
    }
    
    /**
     * Unlike mixIntPair, left also enters acc and the final expression, so the result is not a
     * function of left ^ right alone.
     */
    public int combineInts(int left, int right) {
        int mix = right ^ left ^ seed;
        int key = Integer.reverse(mix) ^ 0x3a50c5d2;
        int acc = 978372050 - (((0x3a50c5d2 | left) ^ 0x142) - (mix >> (mix & 31)));
        int current = seed;
        int part;
        // The branch depends on whether mix + seed equals key.
        if (mix + current == key) part = key + key * mix - Integer.rotateLeft(acc, current & 31);
        else part = key + (key * acc ^ mix - acc);
        int s = 3;
        do {
            int high;
            int low;
            // The loop runs with s = 3, 2, 1. Each pass picks high and low by comparing acc * s
            // with s and then sets mix to their XOR.
            if (acc * s != s) {
                high = mix | part;
                low = mix & 0x2ca;
            } else {
                high = seed ^ acc;
                low = part >> (mix & 31);
            }
            mix = low ^ high;
        } while (--s > 0);
        int fold = part ^ ((mix | acc) ^ mix & 0x2c5);
        // By precedence, rotl(acc, 30) minus the bracketed term is computed first and then XORed
        // with mix.
        return mix ^ Integer.rotateLeft(acc, 30) - (fold ^ acc + mix + ((left | fold) ^ fold & 0x388));
    }
    
    /**
     * Reads the first 32 elements in reverse order, from index count - 1 down to 0.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 978371788;
        int mix = reversed ^ 0x3a50c4cc;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i++) {
            long v = arr[count - 1 - i];
            // Folds the long into an int by XORing its high half into its low half and keeping the
            // low 32 bits.
            int h = (int) (v ^ v >>> 32);
            int doubled = (mix + mix) * 389;
            int part = state + ((state >> (seed & 31)) - state * h);
            mix = doubled + ((doubled + h) * 707 + Integer.rotateRight(acc, doubled & 31));
            acc ^= Integer.rotateRight(part, h & 31);
            state = part ^ (Integer.reverseBytes(acc) ^ acc) + (part ^ acc);
            Integer.reverseBytes(state);
            // acc does not change in these passes, so the same value is XORed in three times,
            // which has the effect of a single XOR.
            for (int k = 0; k < 3; k++) state ^= acc << (acc & 31);
        }
        // Packs (rotl(acc, 7) + mix) ^ state into the high word and acc, unsigned, into the low
        // word.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
    
    /**
     * Builds a new HashMixer10 on each call and XORs its mixOne(x) result with seed. Every later
     * step works on that value.
     */
    public int mixWithHelper(int x) {
        int mixed = new HashMixer10().mixOne(x) ^ seed;
        int reversed = Integer.reverse(mixed);
        int rotated = 978371889;
        int key = reversed ^ 0x3a50c531;
        // key and mixed do not change in the loop, so rotated ends as rotateRight(key, mixed &
        // 31).
        for (int s = 0; s < 3; s++) rotated = Integer.rotateRight(key, mixed & 31);
        int fold = rotated ^ key - rotated + (key + rotated);
        int mix1 = (seed ^ mixed) + ((fold | mixed) ^ fold & 0x138);
        int mix2 = (fold << (mixed & 31)) - (key + mixed) - (mixed >>> (fold & 31));
        // By precedence, this computes (mixed - mix1) ^ (rotl(fold, 7) - mix2).
        return mixed - mix1 ^ Integer.rotateLeft(fold, 7) - mix2;
    }
    
    public int combinePair(int left, int right) {
        int mix = right ^ left ^ seed;
        int key = Integer.reverse(mix) ^ 0x3a50c58e;
        int spread = key - Integer.rotateRight(key, left & 31);
        int current = seed;
        int base = 978371982 + ((mix | current) ^ mix & 0x2dd);
        int part;
        // The branch is chosen by a signed comparison of base ^ mix with mix.
        if ((base ^ mix) <= mix) { part = mix + (current + mix ^ spread * spread); }
        else part = mix - spread * 265;
        int fold = part + (part ^ spread);
        // By precedence, this computes ((left + fold) * 29) ^ (fold - spread) ^ (rotl(base, 13) +
        // spread).
        return (left + fold) * 29 ^ fold - spread ^ Integer.rotateLeft(base, 13) + spread;
    }
    
    /**
     * Reads up to 16 rows and up to 16 columns per row. Jagged rows are read to their own length
     * and null rows contribute nothing. A null or empty matrix returns a value from the initial
     * state.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 978371908;
        int mix = reversed ^ 0x3a50c544;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            int cols = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int part = acc - ((acc ^ state) + (mix ^ acc))
                        ^ Integer.rotateRight(mix, seed & 31) + Integer.rotateRight(state, v & 31);
                // Two passes. Each either folds part into mix or adds seed * part to part,
                // depending on a bit test on mix and part.
                for (int s = 0; s < 2; s++) {
                    if (((mix | part) ^ mix & 0x6c) == mix) {
                        mix -= part ^ mix;
                    } else {
                        part += seed * part;
                    }
                }
                int shifted = mix + (state << (seed & 31));
                acc = part ^ (Integer.highestOneBit(v) ^ shifted) + (state - state);
                mix = shifted - seed;
            }
        }
        // Packs (rotl(acc, 20) - mix) ^ state into the high word and acc, unsigned, into the low
        // word.
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
    
    /**
     * Reads characters forward. The output has min(length, 64) characters in the range 32..95.
     */
    public String mixText(String in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 978372137;
        int mix = reversed ^ 0x3a50c629;
        if (in == null)
            in = "";
        int len = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            int shift = ch & 31;
            state += Integer.rotateRight(mix, shift) - (state >>> (state & 31));
            int mid = acc ^ state - mix - (state - seed);
            int k = 4;
            // Since mix - mix is 0, each of the four passes XORs mid with -((mix & 0x2b7) ^ (mix |
            // ch)) and then rebuilds mix from mid.
            while (k-- > 0) {
                mid ^= mix - mix - (mix & 0x2b7 ^ (mix | ch));
                mix = mid + mid ^ (Integer.lowestOneBit(seed) ^ mid);
            }
            mix = (Integer.bitCount(mix) ^ mid) - Integer.rotateLeft(mix, shift);
            acc = mid - (((mid | state) ^ mid & 0x344) + seed * mix);
            char oc = (char) (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x3f) + 32);
            out.append(oc);
        }
        return out.toString();
    }
    /**
     * The output length is min(length, 32). Each input byte enters only through its lowest set
     * bit, so bytes 6 and 10 (lowest bit 2) contribute alike, and 0 contributes 0.
     */
    public byte[] mixBytes(byte[] bs, int salt) {
        int mix = salt ^ seed;
        int key = Integer.reverse(mix) ^ 0x3a50c81b;
        int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = bs[i];
            int base = key - 7;
            // key - -978372628 adds the constant.
            int part = base + ((mix + base) * 529 + (key - -978372628) * 951);
            // The test depends only on seed, so one branch applies to every byte in a call.
            if ((seed + 978372635) * 801 != 978372635) key = mix >>> (mix & 31);
            else key = part - 978372635 + mix * part ^ part;
            int fold = mix + (Integer.lowestOneBit(v) ^ key);
            mix = fold - (key ^ fold ^ (Integer.lowestOneBit(978372635) ^ key));
            int s = 1;
            while (s-- > 0) {
                // This test also depends only on seed.
                if (Integer.rotateLeft(978372635, seed & 31) >= 8) {
                    mix += (seed | key) ^ key & 0xdc;
                } else {
                    key ^= Integer.rotateRight(978372635, seed & 31) - 517666;
                }
            }
            byte outByte = (byte) (Integer.rotateLeft(978372635, 26) + key ^ mix);
            out[i] = outByte;
        }
        return out;
    }
    /**
     * out[i] is the XOR of the packed values of elements 0..i. For example, packed values 5 and 3
     * give out = {5, 6}.
     */
    public long[] cumulativeLongs(int[] src) {
        int state = seed;
        int acc = 0x3a50c548 ^ Integer.reverse(state);
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int part = (state | v) ^ state & 0x356;
            int fold = part - (part + part) * 671;
            int s = 1;
            while (s-- > 0) {
                // Because of the post-decrement, s is 0 inside the loop, so state ^ s is state and
                // highestOneBit(s) is 0.
                if ((state ^ s) > fold) state -= (fold + v) * 925;
                else acc ^= (Integer.highestOneBit(s) ^ acc) - (Integer.lowestOneBit(seed) ^ state);
            }
            state -= (fold + fold) * 407;
            // The low word is fold, unsigned, and the high word is rotl(fold, 28) ^ state ^ acc.
            long mixed = fold & 0xffffffffL ^ (long) (Integer.rotateLeft(fold, 28) ^ state ^ acc) << 32;
            sum ^= mixed;
            out[i] = sum;
        }
        return out;
    }
    public int combineValues(int left, int right) {
        int mix = right ^ left ^ seed;
        int key = Integer.reverse(mix) ^ 0x3a50c7b3;
        int acc = mix + (mix - 978372531);
        int s = 3;
        while (s-- > 0) {
            // There are three rounds. Each either shifts acc arithmetically right by seed & 31 and
            // XORs it into acc, or XORs acc - seed into key.
            if (key - acc <= 978372531) acc ^= acc >> (seed & 31);
            else key ^= acc - seed;
        }
        int part = 978372531 - (Integer.rotateRight(978372531, key & 31) ^ acc * 978372531);
        // Each pass sets key from left, part, seed and acc. None of these change in the loop, and
        // acc - acc is 0.
        for (int j = 0; j < 2; j++) {
            key = (acc - acc ^ (Integer.reverseBytes(left) ^ part)) - (seed ^ acc);
        }
        int sum = key + part;
        // sum * 569 - sum * 223 equals sum * 346 in wrapping arithmetic. By precedence, the result
        // is rotl(part, 7) ^ (acc + that) ^ key.
        return Integer.rotateLeft(part, 7) ^ acc + (sum * 569 - sum * 223) ^ key;
    }
    /**
     * Reads characters from last to first. The output has min(length, 64) characters in the range
     * 32..95.
     */
    public String encodeText(String in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 978372007;
        int mix = reversed ^ 0x3a50c5a7;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            acc += Integer.rotateLeft(mix, acc & 31) + ((seed | state) ^ state & 0xa);
            mix -= (state ^ state) - ch * acc;
            state += Integer.rotateRight(acc, acc & 31) - (Integer.highestOneBit(acc) ^ acc);
            // (acc - mix) & 3 selects the case. Values 0 and 1 have their own cases, and 2 and 3
            // fall to default.
            switch (acc - mix & 3) {
                case 0:
                    state = (mix | mix) ^ mix & 0x2a6;
                    break;
                case 1: {
                    int doubled = acc + acc;
                    mix += doubled + doubled * 361;
                    break;
                }
                default:
                    mix = mix + state ^ acc * state;
            }
            char oc = (char) (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x3f) + 32);
            out.append(oc);
        }
        return out.toString();
    }
    /**
     * Sorts up to 32 values into at most seven lists keyed 0..6. Keys appear in first-use order,
     * and each list holds v ^ mix rather than the raw value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] src) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 978372624;
        int mix = reversed ^ 0x3a50c810;
        int n = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> mp = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int current = seed;
            // The shift happens before the & 3 mask, giving a selector from 0 to 3.
            int sel = state >>> (current & 31) & 3;
            switch (sel) {
                case 0: mix -= Integer.rotateLeft(acc, mix & 31); break;
                case 1: mix += acc + state; break;
                case 2: state -= (mix << (acc & 31)) - (acc + v); break;
                case 3: state ^= Integer.bitCount(current); state -= mix - acc; break;
                default: acc = Integer.rotateRight(state, state & 31);
            }
            int k = 4;
            while (k-- > 0) {
                if ((state ^ k) != k) acc ^= (mix + mix) * 801;
                else state ^= Integer.reverseBytes(state);
            }
            int part = (mix ^ (Integer.bitCount(mix) ^ mix) - (state ^ v)) + state;
            state -= (part ^ state) - (part ^ acc);
            acc += (part | v) ^ part & 0x1a1;
            mix = part - (state - acc);
            int bucketIdx = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 7;
            List<Integer> list = mp.get(bucketIdx);
            // Creates and registers a bucket's list on its first use, so buckets that get no value
            // have no key.
            if (list == null) { list = new ArrayList<Integer>(); mp.put(bucketIdx, list); }
            list.add(v ^ mix);
        }
        return mp;
    }
    /**
     * The output length is min(length, 32). The byte is read sign-extended and enters only inside
     * the two-pass loop.
     */
    public byte[] permuteBytes(byte[] bs, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 978372471;
        int key = reversed ^ 0x3a50c777;
        int n = bs == null ? 0 : Math.min(bs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = bs[i];
            key *= mix;
            int r = 2;
            while (r-- > 0) {
                int tmp = mix + (((mix | v) ^ mix & 0x1b7) + (seed ^ acc));
                mix = tmp ^ ((key | tmp) ^ key & 0x25a);
            }
            int current = seed;
            int part = mix ^ (mix + current) * 715;
            int fold = part + ((current + key) * 505 + (part + acc));
            acc += fold + fold;
            // key ^ key is 0, so mix becomes fold.
            mix = fold ^ (key ^ key);
            // Stores the low byte of rotl(acc, 4) ^ mix ^ key.
            byte outb = (byte) (Integer.rotateLeft(acc, 4) ^ mix ^ key);
            out[i] = outb;
        }
        return out;
    }
    /**
     * Returns the last index among the first 32 elements whose derived value equals salt, or -1 if
     * there is none.
     */
    public int matchIndexScan(int[] arr, int salt) {
        int mix = seed ^ salt;
        int reversed = Integer.reverseBytes(mix);
        int acc = 978372423;
        int key = reversed ^ 0x3a50c747;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int part = (Integer.bitCount(acc) ^ mix) + (mix >> (mix & 31));
            int r = 3;
            do {
                // part ^ part is 0, so each of the three passes XORs part ^ v into mix. key is
                // then reduced by a value taken from the updated mix.
                mix ^= (part ^ part) + (part ^ v);
                key -= (mix | mix) ^ mix & 0x2e;
            } while (--r > 0);
            acc = part ^ part * mix;
            int fold = (mix ^ acc) - key * acc;
            key = (fold + acc) * 445 + fold;
            mix = Integer.rotateLeft(key, mix & 31);
            if ((Integer.rotateLeft(acc, 31) + key ^ mix) == salt) idx = i;
        }
        return idx;
    }
}
