/*
 * Turns ints, int arrays and matrices, long arrays, doubles, bytes, strings and string arrays into
 * derived ints, longs, arrays, piece lists and count maps. Each method runs its inputs through its
 * own chain of wrapping int arithmetic, rotations, byte reversals and bit masks, starting from the
 * shared seed field (often XORed with an argument) plus fixed constants. All working values live
 * in locals and seed is only read, so outputs depend on the arguments and the current seed, and no
 * call order is needed. Inputs are capped before any loop: 32 array elements, 64 characters, and
 * 16 rows by 16 columns, with null arrays and strings treated as empty. The splitting methods cut
 * text wherever a bit test on the running state succeeds, and the counting methods key
 * LinkedHashMaps by trimmed word plus a hex suffix.
 */
package app.hash77;

import app.hash88.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one mutable seed that every method mixes into its starting state. Equal seed and arguments
 * give equal results from every method except mixTransformed, which also depends on what Hasher
 * returns.
 */
public final class MixHasher4 {
    /**
     * Public and writable, and read afresh on each use rather than cached per object, so
     * reassigning it changes the output of every later call.
     */
    public int seed = 41634;
    public final long tag = 469638346L;

    /**
     * Runs a mixing state over at most the first 32 values and returns the index of the last value
     * whose step yields a check word equal to target. It returns -1 when no step matches or when
     * values is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        // target seeds the starting state as well as the final comparison, so the same values can
        // match at different indices for different targets.
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int acc = 469638608;
        int mask = reversed ^ 0x1bfe1dd0;
        // Caps the scan at 32 elements. A null array gives zero rounds and therefore the -1
        // result.
        int safe = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for(int i=0;i<safe;i++) {
            int v = values[i];
            // Addition and subtraction bind tighter than ^, so this is state + ((acc + acc) ^
            // (state - mask)). Every int step wraps on overflow with no check.
            int step = state + (acc + acc ^ state - mask);
            int mixed = step - ((Integer.lowestOneBit(acc) ^ mask) - (step - seed));
            // Parsed as (mixed + mixed) & 3, which is twice mixed cut to its two low bits and so
            // always even; for mixed = 3 it is 6 & 3 = 2.
            int mode = mixed + mixed & 3;
            if(mode == 0) {
                mixed = (mixed + v) * 547 - (mixed + mask);
            } else if(mode == 1) {
                mask ^= Integer.bitCount(mixed) ^ mask;
            } else {
                mixed -= acc ^ acc;
            }
            // Java uses only the low five bits of an int shift count, so acc << (mixed & 31)
            // shifts by 0..31 exactly as written; for example, mixed = 37 gives a shift of 5.
            state = mixed - (Integer.rotateLeft(acc, acc & 31) + (acc << (mixed & 31)));
            // Precedence groups this as (v | mask) ^ (mask & 0x21e) ^ (mask >>> (mask & 31)),
            // folding the current element into acc.
            acc += (v | mask) ^ mask & 0x21e ^ mask >>> (mask & 31);
            // found is overwritten on every hit, so with several matches the highest index wins.
            // The loop keeps going after a hit because later check words depend on every earlier
            // element.
            if((Integer.rotateLeft(acc, 13) ^ state ^ mask) == target) found = i;
        }
        return found;
    }

    /**
     * Mixes a, b and seed, then returns the gcd of two offsets built from |a| and |b|, XORed with
     * a final mixing word.
     */
    public long mixPair(int a, int b) {
        int state = a ^ b ^ seed;
        int mask = 0x1bfe1d58 ^ Integer.reverseBytes(state);
        int offset = 939276976 + a;
        int sum = mask + state;
        // Parsed as offset ^ (state + offset + sum).
        int xor = offset ^ state + offset + sum;
        int acc = state + (sum * 279 + (state - a));
        int current = seed;
        int folded = mask ^ (mask ^ current);
        int mode = folded - folded & 3;
        if(mode == 0) {
            folded ^= xor * a + (current ^ xor);
        } else if(mode == 1) {
            acc += (folded ^ a) - Integer.rotateLeft(folded, a & 31);
        } else {
            folded ^= folded;
        }
        // Casting to long before Math.abs makes Integer.MIN_VALUE come out as 2147483648 rather
        // than staying negative. Adding a low byte of acc and 1 keeps mainA at least 1, so the gcd
        // loop below never works on two zeros.
        long mainA = Math.abs((long) a) + (acc & 0xFF) + 1L;
        long mainB = Math.abs((long) b) + (xor & 0xFF) + 1L;
        // gcd of the two offsets
        while(mainB != 0) {
            // This is Euclid's algorithm. With mainA = 12 and mainB = 18 the pairs go (18, 12),
            // (12, 6), (6, 0), leaving gcd 6 in mainA. mainB is tested before each %, so there is
            // no division by zero.
            long tmp = mainB;
            mainB = mainA % mainB;
            mainA = tmp;
        }
        // Addition binds tighter than ^, so the int part is acc ^ (rotateLeft(xor, 17) + folded).
        // That int is sign-extended to long before the XOR with the gcd, so a negative value sets
        // all upper 32 bits.
        return mainA ^ (acc ^ Integer.rotateLeft(xor, 17) + folded);
    }

    /**
     * Splits the first 64 characters of str, front to back, into consecutive pieces. A piece
     * closes after a character whenever bits 1 and 2 of a check word are both zero, and joining
     * the pieces gives back those characters. A null or empty str yields an empty list.
     */
    public List<String> chunkString(String str) {
        int target = seed;
        int reverse = Integer.reverse(target);
        int acc = 469638465;
        int state = reverse ^ 0x1bfe1d41;
        if(str == null) str = "";
        int length = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<length;i++) {
            char c = str.charAt(i);
            // A rotation by 0 leaves target as it is, so this compares target itself with 21.
            // target starts as seed and is rewritten for each character.
            if(Integer.rotateRight(target, 0) <= 21) {
                state = state & 0xb3 ^ (state | target);
            } else {
                acc += state + acc;
            }
            // k ranges over 0..31 and sets both the right rotation of state and the left rotation
            // of acc.
            int k = state & 31;
            acc ^= Integer.rotateRight(state, k) + Integer.rotateLeft(acc, k);
            int high = target + (target >>> k);
            int current = seed;
            int low = high - (acc - acc + (high ^ current));
            target = low ^ (low + acc ^ (current + acc) * 815);
            cur = cur.append(c);
            // The 0x6 mask tests bits 1 and 2 only, so bit 0 of the check word never affects the
            // cut.
            if(((Integer.rotateLeft(acc, 14) - state ^ target) & 0x6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut as a final piece, so every character of the
        // capped input appears once. It is skipped only when the last character already closed a
        // piece.
        if(cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Produces min(64, max(0, base)) longs, one per round: a zero or negative base gives an empty
     * list, and base 100 gives 64 entries. Each long packs a mixed word above the current mod.
     */
    public List<Long> hashSequence(int base) {
        int state = seed ^ base;
        int reversed = Integer.reverseBytes(state);
        int mod = 469639179;
        int target = reversed ^ 0x1bfe200b;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, base));
        for(int i=0;i<n;i++) {
            // rot is in 0..3, and rot 0 changes nothing before the common update below.
            int rot = Integer.rotateRight(mod, target & 31) & 3;
            if(rot == 1) {
                Integer.rotateLeft(state, i & 31);
            } else if(rot == 2) {
                mod ^= ((target | i) ^ target & 0x153) - (target - i);
            } else if(rot == 3) {
                state ^= mod << (seed & 31);
            }
            // Parsed as highestOneBit(i) ^ mod ^ (state >>> (state & 31)). highestOneBit(0) is 0,
            // so round 0 adds nothing from i.
            int high = Integer.highestOneBit(i) ^ mod ^ state >>> (state & 31);
            int mixed = high ^ ((mod | i) ^ mod & 0x1f) + (Integer.highestOneBit(state) ^ high);
            target = mixed + mixed + (state - mixed);
            for(int j=0;j<2;j++) {
                state = seed * mod ^ (mod ^ mod);
            }
            // Shift binds tighter than &, and & tighter than ^, so this is (high word << 32) ^
            // (mod & 0xFFFFFFFFL). The mask stops a negative mod from sign-extending over the high
            // half: mod = -1 contributes 0x00000000FFFFFFFF rather than all ones.
            out.add((long)(Integer.rotateLeft(mod, 4) - target ^ state) << 32 ^ mod & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values each, row by row and left to right, into state, acc
     * and mod, then packs them into one long. Null or empty input returns the packing of the
     * starting words.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 469639153;
        int mod = bits ^ 0x1bfe1ff1;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for(int r=0;r<rows;r++) {
            int[] row = mat[r];
            // A null row is skipped without touching the state, so it hashes like an empty row.
            // Ragged rows work because each row's own length is capped separately.
            if(row == null) continue;
            int cols = Math.min(row.length, 16);
            for(int j=0;j<cols;j++) {
                int v = mat[r][j];
                int step = acc + (state - state + Integer.rotateLeft(state, acc & 31)) - v;
                int flipped = Integer.reverseBytes(v) ^ mod;
                int current = seed;
                // Parsed as step ^ (flipped + ((step | current) ^ (step & 0x210))). flipped
                // carries the byte-reversed cell value.
                acc = step ^ flipped + ((step | current) ^ step & 0x210);
                Integer.rotateRight(acc, current & 31);
                for(int k=0;k<4;k++) mod = (state + state) * 295;
                state = acc - v;
                mod ^= v ^ acc ^ (state ^ acc);
                // Three rounds with k = 2, 1, 0. The counter enters state through (state + k) *
                // 991, and acc is on both sides of its update, so reordering the rounds changes
                // the result.
                for(int k=2;k>=0;k--) {
                    acc ^= Integer.reverseBytes(acc) ^ mod ^ (Integer.lowestOneBit(state) ^ acc);
                    state += (state + k) * 991;
                }
            }
        }
        // The mixed word fills bits 32..63 and acc, masked to unsigned, fills bits 0..31, so a
        // negative acc cannot spill into the high half.
        return (long)(Integer.rotateLeft(acc, 30) + mod ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Scans at most 32 values and returns the last index whose check word equals target. It
     * returns -1 for null, empty or no match.
     */
    public int findHashIndex(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int mod = 469638630;
        int acc = bits ^ 0x1bfe1de6;
        int safe = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for(int i=0;i<safe;i++) {
            int v = values[i];
            // The rotation distance v & 31 lets each element steer the state update.
            // highestOneBit(seed) is the top set bit of seed, and 0 when seed is 0.
            state += Integer.rotateRight(state, v & 31) + (mod ^ Integer.highestOneBit(seed));
            mod = Integer.reverseBytes(acc) ^ acc;
            for(int j=0;j<2;j++) {
                mod -= acc - state - (Integer.reverse(acc) ^ mod);
                acc = Integer.reverse(state) ^ mod;
            }
            // A fresh three-slot context is built for every element, so only state, mod and acc
            // carry from one element to the next.
            int[] ctx = new int[3];
            acc += (mod | mod) ^ mod & 0x28a;
            ctx[0] = acc ^ acc;
            ctx[1] = state - v;
            ctx[2] = Integer.rotateLeft(state, state & 31);
            // Each round folds one context slot into acc in order 0, 1, 2. Because acc is on both
            // sides, swapping slots changes the result.
            for(int j=0;j<3;j++) {
                acc -= Integer.lowestOneBit(mod) ^ acc ^ (Integer.reverse(ctx[j]) ^ state);
            }
            if((Integer.rotateLeft(mod, 10) ^ state ^ acc) == target) found = i;
        }
        return found;
    }

    /**
     * Returns a new ascending or descending array of per-position derived values, not a sorted
     * copy of values. Its length is at most 32, and a null input gives an empty array.
     */
    public int[] sortIntsOrdered(int[] values, boolean desc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 469638951;
        int mod = reversed ^ 0x1bfe1f27;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[n];
        for(int i=0;i<n;i++) {
            // acc, mod and state carry over between positions, so each derived value depends on
            // the input at i and on every input before it.
            acc += (values[i] | state) ^ state & 0x4a;
            mod += acc + mod;
            state += (acc + state) * 7 + (seed + state);
            // This loop body runs exactly once, with j = 0.
            for(int j=0;j>=0;j--) {
                if((acc ^ mod) >= acc) {
                    state -= Integer.rotateLeft(acc, seed & 31) + Integer.rotateRight(state, seed & 31);
                } else {
                    state ^= Integer.bitCount(seed) ^ mod ^ (state ^ j);
                }
            }
            // Parsed as (rotateLeft(acc, 12) + mod) ^ state.
            sorted[i] = Integer.rotateLeft(acc, 12) + mod ^ state;
        }
        // selection sort
        for(int i=0;i<n;i++) {
            // Selection sort, bounded by n <= 32. Each pass finds the smallest remaining value (or
            // the largest when desc is set) and swaps it to i. The strict comparison keeps the
            // first of equal values, so [5, 3, 3] ascending becomes [3, 3, 5].
            int m = i;
            for(int j=i+1;j<n;j++) {
                if(desc ? sorted[j] > sorted[m] : sorted[j] < sorted[m]) m = j;
            }
            int tmp = sorted[i]; sorted[i] = sorted[m]; sorted[m] = tmp;
        }
        return sorted;
    }

    /**
     * Splits the first 64 characters, front to back, into pieces, cutting after a character when
     * bits 0 and 2 of a check word are clear. Joining the pieces gives back the capped input, and
     * null input gives an empty list.
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 469638711;
        int mask = reverse ^ 0x1bfe1e37;
        if(input == null) input = "";
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<length;i++) {
            char c = input.charAt(i);
            state += (acc + state) * 39 ^ (state + mask) * 211;
            int k = mask & 31;
            // The character enters through (mask + c) * 409, scaled and offset by the running
            // mask.
            int shifted = (state >>> k) - (mask + c) * 409;
            // Parsed as shifted ^ (lowestOneBit(shifted) ^ shifted), which cancels to
            // lowestOneBit(shifted); for shifted = 12 that is 4.
            int low = shifted ^ (Integer.lowestOneBit(shifted) ^ shifted);
            int mode = Integer.reverseBytes(seed) ^ low;
            // mode & 3 selects one of four updates. Case 2 is an arithmetic shift, so a negative
            // state stays negative.
            switch(mode & 3) {
                case 0:
                state ^= mask << k;
                break;
                case 1:
                low += mask - seed;
                break;
                case 2:
                state >>= seed & 31;
                break;
                default:
                low ^= state - seed - Integer.rotateRight(state, state & 31);
                break;
            }
            acc = low - (seed + low ^ ((low | low) ^ low & 0x2a0));
            for(int j=0;j<3;j++) {
                // Shift binds tighter than !=, so this compares acc << (state & 31) with mask.
                // mask stays fixed in this loop, so each true round reflects state to mask -
                // state, and two true rounds in a row restore it.
                if(acc << (state & 31) != mask) state = mask - state;
                else acc -= state + acc;
            }
            cur = cur.append(c);
            // The 0x5 mask tests bits 0 and 2, so bit 1 of the check word does not affect the cut.
            if(((Integer.rotateLeft(acc, 29) - mask ^ state) & 0x5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word (an empty string for null) plus a
     * hex suffix. The LinkedHashMap keeps keys in the order they were first seen, and null or
     * empty input gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 469638919;
        int ctx = reverse ^ 0x1bfe1f07;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for(int i=0;i<n;i++) {
            String w = words[i];
            // A null word gives hash 0 and an empty key prefix, so it shares its prefix with any
            // all-whitespace word.
            int h = w == null ? 0 : w.hashCode();
            int x = state - seed ^ acc;
            state = ((x | x) ^ x & 0x12e) + (Integer.reverseBytes(x) ^ x);
            for(int j=0;j<4;j++) {
                // The word's hash picks the rotation distance, which is how the word's content
                // reaches the suffix.
                int rot = Integer.rotateRight(ctx, h & 31);
                int current = seed;
                x = (x ^ rot - (ctx ^ current)) + (ctx ^ current ^ state - current);
            }
            for(int j=0;j<2;j++) {
                state ^= ctx + x + (seed + ctx) * 167;
                x ^= ctx >>> (x & 31);
            }
            acc = (Integer.highestOneBit(seed) ^ state) - (x ^ Integer.bitCount(x));
            // The suffix is a value 0..31 that Integer.toHexString renders in lowercase without
            // padding: 5 gives "5" and 26 gives "1a", so "ab" with suffix 26 becomes "ab1a". state
            // carries across words, so the same word can land under different keys at different
            // positions.
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) + ctx ^ state) & 0x1f);
            // Counts repeats: the first occurrence of a key stores 1, and each repeat adds 1 to
            // the stored count.
            Integer c = map.get(key);
            map.put(key, c == null ? 1 : (int)c + 1);
        }
        return map;
    }

    /**
     * Returns min(64, max(0, base)) longs, one per round, and an empty list for base <= 0.
     */
    public List<Long> bucketSequence(int base) {
        int state = seed ^ base;
        int acc = Integer.reverse(state) ^ 0x1bfe1eb6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, base));
        for(int i=0;i<n;i++) {
            // The round index enters both as a multiplier of state and through (acc + i) * 709, so
            // each position starts from a different mod.
            int mod = state - (state * i + (acc + i) * 709);
            for(int j=0;j<2;j++) {
                // Parsed as mod -= (mod * mod) ^ rotateRight(mod, seed & 31), wrapping on
                // overflow.
                mod -= mod * mod ^ Integer.rotateRight(mod, seed & 31);
            }
            int next = acc - (acc - acc - (seed ^ 0x1bfe1eb6));
            state = mod + (mod + mod) * 123;
            acc = next + (Integer.rotateLeft(469638838, next & 31) ^ state + 469638838);
            // Parsed as (high word << 32) ^ (469638838 & 0xFFFFFFFFL), where the high word is
            // (rotateLeft(469638838, 7) - acc) ^ state.
            out.add((long)(Integer.rotateLeft(469638838, 7) - acc ^ state) << 32 ^ 469638838 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Builds two offsets from |a| and |b|, takes their gcd, and XORs it with a mixing word.
     */
    public long gcdMix(int a, int b) {
        int state = a ^ b ^ seed;
        int acc = Integer.reverse(state) ^ 0x1bfe1f2e;
        // Two rounds, i = 2 then 1. Each round either shaves state by its own arithmetic shift or
        // rebuilds acc from i and a left shift of acc itself.
        for(int i=2;i>0;i--) {
            if(acc - state == state) state -= state >> 14;
            else acc = (469638958 + i) * 89 + (acc << (acc & 31));
        }
        // Parsed as state ^ ((state | a) ^ (state & 0xdd)).
        int ctx = state ^ ((state | a) ^ state & 0xdd);
        for(int i=1;i>=0;i--) {
            int step;
            if((0x1bfe1f2e ^ acc) < i) {
                step = seed + 469638958;
            } else {
                int product = acc * ctx;
                step = product ^ product;
            }
            ctx += step;
        }
        int mixed = acc + (ctx + a) * 659;
        int mod = mixed + (469638958 - mixed);
        // The long cast before Math.abs handles Integer.MIN_VALUE. ctx & 0xFF adds 0..255, so gcdA
        // lies between |a| + 1 and |a| + 256.
        long gcdA = Math.abs((long) a) + (ctx & 0xFF) + 1L;
        // The b offset is always |b| + 47, so b = -3 gives 50.
        long gcdB = Math.abs((long) b) + 46 + 1L;
        // gcd of the two offsets
        while(gcdB != 0) {
            // Euclid's loop again. With gcdA = 9 and gcdB = 50 the pairs run (50, 9), (9, 5), (5,
            // 4), (4, 1), (1, 0), ending at 1.
            long t = gcdB;
            gcdB = gcdA % gcdB;
            gcdA = t;
        }
        // Parsed as gcdA ^ (ctx ^ (rotateLeft(469638958, 25) - mod)), with the int part
        // sign-extended to long.
        return gcdA ^ (ctx ^ Integer.rotateLeft(469638958, 25) - mod);
    }

    /**
     * Returns an array with one entry for each of the first 32 positions of values. A null input
     * gives an empty array.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 469638855;
        int mod = reversed ^ 0x1bfe1ec7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] mapped = new int[n];
        for(int i=0;i<n;i++) {
            int input = values[i];
            acc -= (seed + state) * 577 - mod * acc;
            mod = mod * acc ^ acc - acc;
            // Four rounds, j = 3 down to 0. (state | j) brings the counter into mod.
            for(int j=3;j>=0;j--) {
                state ^= Integer.rotateLeft(state, state & 31) ^ seed + mod;
                mod += (state | j) ^ state & 0x1f4;
            }
            state = mod + mod;
            // Parsed as (acc - mod) & 3, giving 0..3.
            int mode = acc - mod & 3;
            if(mode == 0) {
                // Precedence gives (mod | state) ^ (state & 0x296) ^ (state << (acc & 31)).
                mod = (mod | state) ^ state & 0x296 ^ state << (acc & 31);
            } else if(mode == 1) {
                acc ^= (acc + state) * 657;
            } else if(mode == 2) {
                acc ^= (mod + acc) * 267;
            } else {
                state = mod - state;
            }
            // Parsed as (rotateLeft(acc, 15) + mod) ^ state.
            mapped[i] = Integer.rotateLeft(acc, 15) + mod ^ state;
        }
        return mapped;
    }

    /**
     * Folds a and b with seed into one int. b enters only through the opening XOR, while a also
     * sets the rotation distance and the branch.
     */
    public int foldPair(int a, int b) {
        int state = b ^ a ^ seed;
        int acc = 0x1bfe1e0a ^ Integer.reverseBytes(state);
        Integer.rotateRight(state, acc & 31);
        int shift = a & 31;
        int mixed = Integer.rotateLeft(acc, shift) + acc * acc;
        // Multiplication binds tighter than &, so mode is ((a + acc) * 361) & 3.
        int mode = (a + acc) * 361 & 3;
        int step;
        if(mode == 0) {
            mixed = Integer.rotateRight(acc, acc & 31);
            step = acc;
        } else if(mode == 1) {
            step = (seed | acc) ^ acc & 0x27d;
        } else if(mode == 2) {
            mixed ^= acc + mixed - ((seed | mixed) ^ mixed & 0xf7);
            step = acc;
        } else {
            step = Integer.rotateRight(acc, shift) + acc;
        }
        // Three rounds, j = 2, 1, 0. acc changes every round, so k and rot are recomputed from the
        // new acc each time.
        for(int j=2;j>=0;j--) {
            int k = acc & 31;
            int rot = Integer.rotateLeft(acc, k);
            mixed -= Integer.rotateLeft(step, k) ^ rot;
            acc ^= step >>> (j & 31);
        }
        int last = Integer.reverseBytes(seed) ^ acc;
        return seed ^ mixed ^ mixed ^ Integer.rotateLeft(acc, 25) - last;
    }

    /**
     * Derives two offsets from |x| and |y| plus low bytes of mixing words, and returns their gcd
     * XORed with a further mix.
     */
    public long gcdHash(int x, int y) {
        int reverse = Integer.reverse(x ^ y ^ seed);
        int mask = reverse ^ 0x1bfe1d8e;
        Integer.rotateRight(469638542, 28);
        for(int i=0;i<2;i++) {}
        int rot = 0x37fc3b1c ^ 768299674 - Integer.rotateLeft(469638542, 28);
        int mixed = reverse ^ (Integer.bitCount(469638542) ^ mask ^ rot);
        // Parsed as (mixed | mask) ^ (mixed & 0x3c0).
        int spread = (mixed | mask) ^ mixed & 0x3c0;
        // Each offset is at least 1 and at most |input| + 256. The long cast keeps Math.abs
        // correct for Integer.MIN_VALUE.
        long a = Math.abs((long) x) + (mixed & 0xFF) + 1L;
        long b = Math.abs((long) y) + (spread & 0xFF) + 1L;
        // gcd of the two offsets
        while(b != 0) {
            // Euclid's loop. b is checked before each %, and the gcd ends up in a.
            long t = b;
            b = a % b;
            a = t;
        }
        // Addition binds tighter than ^, so this is a ^ (mixed ^ (rotateLeft(spread, 7) + mask)).
        return a ^ (mixed ^ Integer.rotateLeft(spread, 7) + mask);
    }

    /**
     * Scans up to 32 items and returns the last index whose check word equals target, or -1 for
     * null, empty or no match.
     */
    public int findShiftIndex(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int mod = 469638354;
        int acc = bits ^ 0x1bfe1cd2;
        int safe = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for(int i=0;i<safe;i++) {
            int v = values[i];
            for(int j=0;j<2;j++) {
                int shifted = state >> (seed & 31);
                acc ^= state * state;
            }
            // acc << (state & 31) shifts by 0..31. A shift of 31 keeps only acc's lowest bit,
            // moved into the sign position.
            int step = mod + (acc << (state & 31));
            Integer.reverse(v);
            Integer.rotateRight(acc, seed & 31);
            for(int j=0;j<3;j++) {
                step += state ^ acc;
            }
            // Parsed as step + (highestOneBit(v) ^ state) - ((seed | state) ^ (state & 0x2f1)).
            // highestOneBit keeps only the top set bit of v: 0 for v = 0, and Integer.MIN_VALUE
            // for any negative v.
            mod = step + (Integer.highestOneBit(v) ^ state) - ((seed | state) ^ state & 0x2f1);
            acc ^= state - acc;
            // A later match overwrites an earlier one, so the highest matching index is returned.
            if((Integer.rotateLeft(mod, 12) ^ state ^ acc) == target) found = i;
        }
        return found;
    }

    /**
     * Hashes the first 64 characters of input, front to back, starting from product XORed with
     * seed. Null or empty input returns a value built from the starting words alone.
     */
    public int hashString(String input, int product) {
        int state = product ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 469638403;
        int mask = reverse ^ 0x1bfe1d03;
        if(input == null) input = "";
        int length = Math.min(input.length(), 64);
        for(int i=0;i<length;i++) {
            char ch = input.charAt(i);
            // Three rounds. In step << (step & 31) up to 31 high bits fall off, and the sum wraps.
            for(int j=0;j<3;j++) {
                int step = acc ^ state * state + (mask + acc);
                acc = step + (step << (step & 31));
            }
            int mid = mask + ((acc + mask) * 425 + Integer.rotateRight(state, seed & 31));
            int mixed = acc & 0xf4 ^ (acc | mid);
            acc = mixed + ((mixed + mixed) * 935 + (mid - mid));
            // Each character enters here, added to state and scaled by 909. state is read but
            // never reassigned in the loop, so mode below is the same for every character of one
            // call: state * state & 3 is 1 for odd state (3 gives 9 & 3 = 1) and 0 for even state
            // (2 gives 4 & 3 = 0).
            mask = (state + ch) * 909 - Integer.rotateRight(mid, state & 31);
            int mode = state * state & 3;
            if(mode == 0) {
                mask -= acc + state + Integer.rotateRight(state, mask & 31);
            } else if(mode == 1) {
                acc = (acc | state) ^ acc & 0x37c ^ state >> (ch & 31) ^ acc;
            } else if(mode == 2) {
                acc -= (Integer.lowestOneBit(mask) ^ mask) + ((mask | state) ^ mask & 0x18a);
            } else {
                acc = mask - mask + acc * mask;
            }
        }
        // Parsed as (rotateLeft(acc, 28) - mask) ^ state.
        return Integer.rotateLeft(acc, 28) - mask ^ state;
    }

    /**
     * Maps each of the first 32 values to one int. state and acc carry forward, so each output
     * depends on all earlier values.
     */
    public int[] scatterInts(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int acc = 469639177;
        for(int i=0;i<n;i++) {
            int v = values[i];
            int mod = acc * state - (state + acc);
            // An arithmetic right shift keeps the sign, so acc >> (mod & 31) < 0 holds exactly
            // when acc is negative, whatever the shift distance.
            if(acc >> (mod & 31) < 0) mod = (acc + acc) * 229;
            else state ^= mod + state ^ state * mod;
            // Parsed as state += ((mod + v) * 609) ^ (mod << (mod & 31)).
            state += (mod + v) * 609 ^ mod << (mod & 31);
            // Adds two masked terms: ((v | acc) ^ (acc & 0x5f)) + ((state | acc) ^ (state &
            // 0x27)).
            acc += ((v | acc) ^ acc & 0x5f) + ((state | acc) ^ state & 0x27);
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mod;
        }
        return out;
    }

    /**
     * Mixes x, y and seed, then returns the gcd of |x| + (mixed & 0xFF) + 1 and |y| + 88, XORed
     * with a final word.
     */
    public long mixLongPair(int x, int y) {
        int ctx = x ^ y ^ seed;
        int state = Integer.reverseBytes(ctx) ^ 0x1bfe1e57;
        int acc = state + (469638743 - state);
        int mixed = (ctx ^ (469638743 + ctx) * 723) + (acc - 469638743);
        // pick is two low bits of mixed rotated by x & 31, so it is 0..3, and values 2 and 3 both
        // take the last branch.
        int pick = Integer.rotateLeft(mixed, x & 31) & 3;
        if(pick == 0) {
            acc ^= Integer.rotateLeft(469638743, mixed & 31) - (seed + 469638743);
        } else if(pick == 1) {
            acc = acc * 469638743 ^ mixed - acc;
        } else {
            mixed -= 469638743 * acc;
        }
        int last = acc ^ seed * mixed;
        long a = Math.abs((long) x) + (mixed & 0xFF) + 1L;
        // The y offset is |y| + 88, so y = 12 gives 100 and b is never below 88.
        long b = Math.abs((long) y) + 87 + 1L;
        // gcd of the two offsets
        while(b != 0) {
            // Euclid's loop; the gcd ends up in a.
            long t = b;
            b = a % b;
            a = t;
        }
        // Parsed as a ^ (mixed ^ (rotateLeft(469638743, 24) - last)), with the int part
        // sign-extended.
        return a ^ (mixed ^ Integer.rotateLeft(469638743, 24) - last);
    }

    /**
     * Returns one int for each of the first 32 positions of values, or an empty array for null.
     */
    public int[] spreadInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 469638621;
        int mod = reverse ^ 0x1bfe1ddd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++) {
            int v = values[i];
            // ctx takes four values from acc, state and mod before this round's update, and last
            // keeps the fourth for the final branch.
            int[] ctx = new int[4];
            ctx[0] = acc + state;
            ctx[1] = Integer.rotateLeft(acc, seed & 31);
            ctx[2] = (mod + acc) * 929;
            int last = ctx[3] = state ^ mod;
            // Each slot's low five bits choose how far mod is rotated before it is XORed into acc.
            for(int j=0;j<4;j++) {
                acc ^= Integer.rotateLeft(mod, ctx[j] & 31);
            }
            int current = seed;
            // Parsed as (mod >> (seed & 31)) & 3, giving 0..3. Values 2 and 3 share the last
            // branch.
            int mode = mod >> (current & 31) & 3;
            if(mode == 0) {
                mod += state >>> (acc & 31);
            } else if(mode == 1) {
                state ^= mod + current ^ ((acc | acc) ^ acc & 0x351);
            } else {
                acc ^= last;
            }
            state += (acc + acc) * 945;
            acc = acc - ((acc + mod) * 329 + (acc ^ current)) - ((state >> (current & 31)) + (mod + state) * 335);
            // Parsed as (rotateLeft(acc, 23) - mod) ^ state.
            out[i] = Integer.rotateLeft(acc, 23) - mod ^ state;
        }
        return out;
    }

    /**
     * Returns a string of min(length, 64) characters, one per character position of str, walked
     * from the last position to the first. Each output character lies between space (32) and
     * underscore (95).
     */
    public String scrambleString(String str) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x1bfe1e05;
        if(str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++) {
            // Reads from index n - 1 down to 0, so "abc" is visited as c, b, a. For longer strings
            // only indices below 64 are read.
            char ch = str.charAt(n - 1 - i);
            int h = state + ((Integer.highestOneBit(state) ^ state) - (acc & 0xca ^ (acc | state)));
            acc = h - seed;
            state = h - (acc >> (acc & 31) ^ (Integer.highestOneBit(h) ^ acc));
            Integer.rotateLeft(469638661, ch & 31);
            // Three rounds. Each round shifts acc right by the previous state's low five bits and
            // stores the result as the new state.
            for(int k=0;k<3;k++) state = acc >> (state & 31);
            // & 0x3F keeps 0..63 and + 32 lifts it to 32..95, so 33 becomes 'A' (65).
            sb.append((char)(((Integer.rotateLeft(469638661, 28) + state ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters of s from last to first and groups them, in that reversed
     * order, into pieces. A piece is cut when the two low bits of a check word are zero, and
     * joining the pieces gives the capped input reversed: "abc" yields pieces spelling "cba".
     */
    public List<String> splitScrambled(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mod = 469639319;
        int acc = reverse ^ 0x1bfe2097;
        if(s == null) s = "";
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<length;i++) {
            char c = s.charAt(length - 1 - i);
            int k = state & 31;
            // Rotating mod by state's low five bits and keeping two bits gives 0..3, one value for
            // each case.
            switch(Integer.rotateLeft(mod, k) & 3) {
                case 0:
                mod ^= (acc + state) * 905;
                break;
                case 1:
                mod -= (Integer.lowestOneBit(mod) ^ state) + (acc >>> (mod & 31));
                break;
                case 2:
                mod += mod << (seed & 31) ^ (Integer.bitCount(acc) ^ state);
                break;
                case 3:
                acc = state - seed - Integer.rotateRight(mod, mod & 31);
                break;
                default:
                mod = acc - mod ^ state >>> k;
                break;
            }
            // Parsed as mod ^= ((acc + state) * 105) ^ (acc + c).
            mod ^= (acc + state) * 105 ^ acc + c;
            for(int j=1;j>=0;j--) {
                // acc + j >= j is a wrapping comparison. For j = 0 it holds when acc >= 0. For j =
                // 1 it fails when acc is negative and also when acc is Integer.MAX_VALUE, because
                // that sum wraps to Integer.MIN_VALUE.
                if(acc + j >= j) mod ^= state * state ^ mod + acc;
                else acc -= state * j;
            }
            int tmp = acc ^ acc * acc - (state - c);
            acc = (Integer.reverse(c) ^ mod) + (tmp - tmp) ^ tmp;
            state = Integer.bitCount(acc) ^ acc;
            cur = cur.append(c);
            // The 0x3 mask tests bits 0 and 1 of the check word.
            if(((Integer.rotateLeft(mod, 24) ^ state ^ acc) & 0x3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Reads the first 64 characters of src from last to first, like splitScrambled, but cuts when
     * bit 0 of its own check word is zero. The pieces come back as an array, and a null or empty
     * src gives a zero-length array.
     */
    public String[] toScrambledArray(String src) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mod = 469638476;
        int acc = reversed ^ 0x1bfe1d4c;
        if(src == null) src = "";
        int length = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<length;i++) {
            char c = src.charAt(length - 1 - i);
            mod -= Integer.bitCount(seed) ^ acc;
            // This body runs once, with j = 0.
            for(int j=0;j>=0;j--) {
                int now = seed;
                mod = (mod + state) * 357 ^ state - now;
                state -= Integer.lowestOneBit(now) ^ acc;
            }
            int current = seed;
            // Parsed as (mod >>> (seed & 31)) - (mod - seed). The unsigned shift fills with zeros,
            // so its result is never negative unless the shift is 0.
            int m = (mod >>> (current & 31)) - (mod - current);
            acc = Integer.rotateLeft(mod, mod & 31) - (m << (acc & 31));
            for(int j=2;j>0;j--) {
                int trip = j & 31;
                // Shift binds tighter than <, and trip equals j. For j = 2 the test m >> 2 < 2
                // holds exactly when m <= 7, which includes every negative m. For j = 1 it holds
                // when m <= 1.
                if(m >> trip < j) mod -= acc + c;
                else acc -= mod >>> trip ^ m - j;
            }
            // Parsed as (acc - c + m * acc) ^ m.
            state = acc - c + m * acc ^ m;
            cur = cur.append(c);
            if(((Integer.rotateLeft(mod, 19) - acc ^ state) & 0x1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length() > 0) parts.add(cur.toString());
        // Passing an array of exactly the list's size makes toArray fill and return that array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one value with seed into an int, applying one branch update chosen from acc.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        // Precedence gives reverseBytes(state) ^ 0x1bfe1d79 ^ (469638521 * state).
        int mixed = Integer.reverseBytes(state) ^ 0x1bfe1d79 ^ 469638521 * state;
        int acc = 469638521 - ((0x1bfe1d79 ^ value) + (mixed + value) * 485);
        int current = seed;
        int diff = mixed - (mixed ^ current);
        // Parsed as (acc >> (acc & 31)) & 3, giving 0..3.
        int mode = acc >> (acc & 31) & 3;
        if(mode == 0) {
            state -= value * diff ^ diff + diff;
        } else if(mode == 1) {
            state ^= Integer.rotateLeft(diff, state & 31);
        } else if(mode == 2) {
            state -= Integer.rotateRight(acc, value & 31);
        } else if(mode == 3) {
            diff -= diff + state - (value ^ state);
        } else {
            diff ^= Integer.rotateRight(state, current & 31);
        }
        // rotateRight(diff, seed & 31) and diff are both XORed in, so those two terms cancel when
        // seed & 31 is 0.
        return Integer.rotateRight(diff, seed & 31) ^ state ^ Integer.rotateLeft(acc, 24) ^ diff;
    }

    /**
     * Maps each of the first 32 inputs to one int. acc, tmp and state carry forward, so each
     * output depends on all earlier inputs.
     */
    public int[] expandInts(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 469639203;
        int tmp = reverse ^ 0x1bfe2023;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++) {
            int v = input[i];
            // Parsed as tmp ^ ((acc * tmp) + (tmp >> (acc & 31))).
            int step = tmp ^ acc * tmp + (tmp >> (acc & 31));
            acc = acc + step + (acc - state);
            int mixed = step - ((step + step) * 641 ^ (Integer.reverse(v) ^ step));
            // The branch tests whether acc - v differs from state. In the first arm the last term
            // groups as (state | v) ^ (state & 0x182).
            if(acc - v != state) tmp = mixed - (seed + mixed) - ((state | v) ^ state & 0x182);
            else tmp = mixed ^ Integer.rotateLeft(mixed, mixed & 31) + (acc >> (seed & 31));
            // state is XORed with itself rotated by v's low five bits, so when v & 31 is 0 it
            // becomes 0.
            state ^= Integer.rotateLeft(state, v & 31);
            // Parsed as (rotateLeft(acc, 23) + tmp) ^ state.
            out[i] = Integer.rotateLeft(acc, 23) + tmp ^ state;
        }
        return out;
    }

    /**
     * Combines a, b and seed in one straight pass with no branches or loops.
     */
    public int combinePair(int a, int b) {
        int state = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(state);
        int diff = state - (reversed ^ state * 469638979);
        int sum = (diff ^ 0x1bfe1f43) + (0x1bfe1f43 ^ Integer.reverse(seed));
        // Parsed as (sum << (seed & 31)) ^ (sum << ((reversed ^ 0x1bfe1f43) & 31)). When the two
        // distances are equal, the terms cancel to 0.
        int shifted = sum << (seed & 31) ^ sum << ((reversed ^ 0x1bfe1f43) & 31);
        // Precedence splits the result as (rotateLeft(..., 24) - shifted) ^ (diff - sum * a).
        // Inside, the middle term groups as (shifted | shifted) ^ (shifted & 0x2f8).
        return Integer.rotateLeft(sum + ((shifted | shifted) ^ shifted & 0x2f8) + ((shifted ^ a) + a * shifted), 24) - shifted ^ diff - sum * a;
    }

    /**
     * Folds up to 16 rows of up to 16 values into a long, reading each row from its last capped
     * element to its first. Null rows are skipped, and null input returns the packing of the
     * starting words.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 469638855;
        int c = bits ^ 0x1bfe1ec7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for(int r=0;r<rows;r++) {
            int[] row = grid[r];
            if(row == null) continue;
            int cols = Math.min(row.length, 16);
            for(int j=0;j<cols;j++) {
                // cols - 1 - j walks right to left over the first cols entries, so a 20-element
                // row is read at indices 15 down to 0.
                int v = grid[r][cols - 1 - j];
                // Parsed as c ^ (state * c) ^ (state + hash).
                int k = c ^ state * c ^ state + hash;
                hash -= Integer.highestOneBit(k) ^ hash ^ hash;
                int current = seed;
                state ^= k * current;
                // Parsed as (hash - k) ^ ((v | k) ^ (k & 0x148)). This is where the grid value
                // enters.
                int mixed = hash - k ^ ((v | k) ^ k & 0x148);
                c = mixed - ((Integer.reverse(current) ^ mixed) + (mixed + state) * 313);
            }
        }
        // Packs (rotateLeft(hash, 28) + c) ^ state into bits 32..63 and hash, masked to unsigned,
        // into bits 0..31.
        return (long)(Integer.rotateLeft(hash, 28) + c ^ state) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Mixes customSeed with seed and runs one round per character position of the first 64, from
     * last to first.
     */
    public int hashWithSeed(String str, int customSeed) {
        int state = customSeed ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 469639312;
        int mask = bits ^ 0x1bfe2090;
        if(str == null) str = "";
        int length = Math.min(str.length(), 64);
        for(int i=0;i<length;i++) {
            str.charAt(length - 1 - i);
            for(int j=0;j>=0;j--) {
                // With j = 0 this asks whether reverse(acc) ^ state is zero or negative.
                if((Integer.reverse(acc) ^ state) <= j) mask ^= (mask | state) ^ mask & 0x2f7;
                else acc ^= (seed | state) ^ state & 0x201;
            }
            // Parsed as state ^ (state - mask).
            int mixed = state ^ state - mask;
            mask ^= acc;
            state = mixed ^ (mixed + mixed) * 737;
            // Parsed as (acc ^ highestOneBit(seed)) + ((state | acc) ^ (state & 0x123)).
            acc = (acc ^ Integer.highestOneBit(seed)) + ((state | acc) ^ state & 0x123);
        }
        // Parsed as (rotateLeft(acc, 14) - mask) ^ state.
        return Integer.rotateLeft(acc, 14) - mask ^ state;
    }

    /**
     * Splits the first 64 characters of src, front to back, into pieces returned as an array. A
     * piece is cut when bits 1 and 2 of a check word are clear.
     */
    public String[] splitHashed(String src) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 469638376;
        int rev = reversed ^ 0x1bfe1ce8;
        if(src == null) src = "";
        int length = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<length;i++) {
            // A new two-slot context is made for each character, so none of its values reach the
            // next character.
            int[] ctx = new int[2];
            char c = src.charAt(i);
            // Addition binds tighter than >>, so this is (state + rev) >> (c & 31). The
            // character's low five bits pick an arithmetic shift, so 'A' (65) shifts by 1.
            state = state + rev >> (c & 31);
            int mixed = acc + (Integer.rotateRight(state, rev & 31) - (Integer.bitCount(state) ^ acc));
            ctx[0] = (state | c) ^ state & 0x321;
            ctx[1] = state - c;
            // Two rounds, each folding one context slot into rev.
            for(int j=0;j<2;j++) rev ^= Integer.rotateRight(mixed, seed & 31) - (ctx[j] + state);
            int rot = Integer.rotateRight(mixed, rev & 31);
            acc = rot + (rev + rot);
            cur = cur.append(c);
            // Parsed as 6 & ((rotateLeft(acc, 6) + rev) ^ state), which tests bits 1 and 2.
            if((6 & (Integer.rotateLeft(acc, 6) + rev ^ state)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex suffix, in first-seen
     * order. A null word is keyed by the suffix alone.
     */
    public Map<String, Integer> countTrimmedStrings(String[] words) {
        int acc = seed;
        Integer.reverseBytes(acc);
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int state = 469638913;
        for(int i=0;i<n;i++) {
            String w = words[i];
            int hash = w == null ? 0 : w.hashCode();
            int mid = Integer.rotateRight(acc, acc & 31);
            int step = acc - (seed + state) * 497;
            // XORs state with its own unsigned shift by its low five bits. When those bits are 0
            // the shift is 0 and state becomes 0.
            state ^= state >>> (state & 31);
            acc = step + (mid - mid ^ (Integer.lowestOneBit(mid) ^ mid));
            // The word's hash contributes only its lowest set bit here: 0 for hash 0, and 4 for
            // hash 12.
            int mixed = mid - ((seed + acc) * 821 - (Integer.lowestOneBit(hash) ^ mid));
            int k = mixed & 31;
            // rotateRight(mixed, k) & 3 gives 0..3, and values 2 and 3 share the last branch.
            int mode = Integer.rotateRight(mixed, k) & 3;
            if(mode == 0) {
                mixed = (state >>> k) - (Integer.reverse(state) ^ state);
            } else if(mode == 1) {
                int current = seed;
                state = ((mixed | current) ^ mixed & 0x1f0) - (current + acc);
            } else {
                mixed -= acc ^ acc ^ ((mixed | acc) ^ mixed & 0x3c6);
            }
            // The suffix is (rotateLeft(state, 9) ^ acc ^ mixed) & 0x1F, a value 0..31 in
            // lowercase hex without padding, so 31 gives "1f".
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(state, 9) ^ acc ^ mixed) & 0x1F);
            // The first occurrence of a key stores 1, and each repeat adds 1.
            Integer c = m.get(key);
            m.put(key, c == null ? 1 : (int)c + 1);
        }
        return m;
    }

    /**
     * Scans up to 32 items and returns the last index whose check word equals target, or -1 for
     * null, empty or no match.
     */
    public int findRoundIndex(int[] items, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int mod = 469639089;
        int acc = reverse ^ 0x1bfe1fb1;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int result = -1;
        for(int i=0;i<n;i++) {
            int v = items[i];
            int tmp = state ^ (acc + mod) * 835 - (Integer.reverseBytes(acc) ^ state);
            mod ^= Integer.rotateRight(acc, acc & 31);
            int current = seed;
            // Parsed as tmp + ((mod | mod) ^ (mod & 0x6f) ^ (tmp - seed)).
            int x = tmp + ((mod | mod) ^ mod & 0x6f ^ tmp - current);
            state = x + (x << (current & 31));
            // Parsed as (acc * seed) & 3, giving 0..3.
            int mode = acc * current & 3;
            if(mode == 0) {
                mod = mod + acc + Integer.rotateLeft(state, mod & 31);
            } else if(mode == 1) {
                state ^= (mod ^ state) + ((v | mod) ^ mod & 0x3a4);
            } else if(mode == 2) {
                state = state * current + Integer.rotateRight(acc, v & 31);
            } else if(mode == 3) {
                acc ^= acc + mod ^ current * acc;
            } else {
                acc = (acc ^ acc) - Integer.rotateLeft(mod, state & 31);
            }
            acc += (state >> (mod & 31)) - (mod - acc);
            // A later match replaces an earlier one, so the highest matching index is returned.
            if((Integer.rotateLeft(mod, 22) ^ state ^ acc) == target) result = i;
        }
        return result;
    }

    /**
     * Folds one value with seed into an int using straight-line steps plus a two-round loop over a
     * small context.
     */
    public int foldInt(int value) {
        int[] ctx = new int[2];
        int state = value ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 469638771;
        int mask = bits ^ 0x1bfe1e73;
        // Parsed as mask ^ ((lowestOneBit(469638771) ^ state) + (mask + 469638771)).
        int step = mask ^ (Integer.lowestOneBit(469638771) ^ state) + (mask + 469638771);
        int mixed = step * 469638771 ^ (state ^ step);
        ctx[0] = mixed ^ 0x1bfe1e73;
        ctx[1] = 469638771 - mixed;
        // Round j subtracts state - ctx[j], so both context slots reach acc.
        for(int j=0;j<2;j++) {
            acc += ((seed | mixed) ^ mixed & 0x3ab) - (state - ctx[j]);
        }
        // Parsed as (state + rotateRight(mixed, acc & 31)) ^ rotateLeft(acc, 26) ^ mixed.
        return state + Integer.rotateRight(mixed, acc & 31) ^ Integer.rotateLeft(acc, 26) ^ mixed;
    }

    /**
     * Returns 11 counters, filled while walking the first 64 characters of str from last to first.
     * Each character adds 1..4 to one counter, so the counters sum to between n and 4n.
     */
    public int[] bucketString(String str) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 469639049;
        int mask = reverse ^ 0x1bfe1f89;
        if(str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[11];
        for(int i=0;i<n;i++) {
            // Shift binds tighter than ^, so this is (acc >> (char & 31)) ^ (mask - (...)). The
            // character's low five bits pick the shift distance.
            int mixed = acc >> (str.charAt(n - 1 - i) & 31) ^ mask - ((Integer.reverseBytes(seed) ^ state) - (acc - mask));
            for(int j=0;j<4;j++) {
                state ^= mixed << (mixed & 31);
                Integer.highestOneBit(j);
            }
            acc = state - state ^ (Integer.reverseBytes(state) ^ mixed);
            mask = mixed - ((state | acc) ^ state & 0x3b4);
            state += seed + state ^ Integer.rotateRight(mask, mask & 31);
            // & 0x7FFFFFFF clears the sign bit, so % 11 lands in 0..10. (mask & 3) + 1 adds 1..4;
            // mask = 6 adds 3.
            buckets[((Integer.rotateLeft(state, 15) - mask ^ acc) & 0x7FFFFFFF) % 11] += (mask & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters of src from last to first and groups them, in that order, into
     * pieces cut when bit 2 of a check word is clear.
     */
    public List<String> chunkByHash(String src) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 469639214;
        int chunk = reversed ^ 0x1bfe202e;
        if(src == null) src = "";
        int length = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<length;i++) {
            char c = src.charAt(length - 1 - i);
            for(int j=0;j<2;j++) {
                // chunk + acc >= acc is a wrapping comparison. It holds when chunk >= 0 and the
                // sum does not overflow, and also when chunk < 0 and the sum wraps past
                // Integer.MIN_VALUE.
                if(chunk + acc >= acc) chunk += Integer.rotateLeft(acc, seed & 31);
                else chunk -= ((chunk | state) ^ chunk & 0x75) - (acc - acc);
            }
            // Two low bits of a rotation, so idx is 0..3. idx 2 leaves acc and chunk untouched in
            // this block.
            int idx = Integer.rotateLeft(acc, state & 31) & 3;
            if(idx == 0) {
                // reverseBytes moves the character code into the top byte, so 'a' (0x61) becomes
                // 0x61000000.
                int high = state ^ Integer.reverseBytes(c);
                int low = acc ^ chunk;
                acc += high - low;
            } else if(idx == 1) {
                chunk ^= Integer.bitCount(chunk) ^ acc;
            } else if(idx != 2) {
                if(idx == 3) {
                    int tmp = state ^ acc;
                    acc ^= tmp ^ tmp;
                } else {
                    int high = (state + c) * 373;
                    int low = (acc + c) * 281;
                    acc += high - low;
                }
            }
            int diff = acc - chunk;
            chunk ^= chunk - chunk;
            // Parsed as diff + ((acc + diff) * 319).
            state = diff + (acc + diff) * 319;
            cur = cur.append(c);
            // Only bit 2 of the check word decides the cut.
            if(((Integer.rotateLeft(state, 5) ^ acc ^ chunk) & 0x4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if(cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Groups up to 32 values, read from last to first, into at most four buckets keyed 0..3. Each
     * stored entry is the value XORed with the mask computed for it, and the map lists buckets in
     * the order they are first used.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 469638771;
        int mask = reverse ^ 0x1bfe1e73;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for(int i=0;i<n;i++) {
            int v = values[n - 1 - i];
            int mixed = acc ^ (Integer.reverseBytes(acc) ^ acc);
            // Parsed as ((mixed | mixed) ^ (mixed & 0xf2)) & 3.
            int mode = ((mixed | mixed) ^ mixed & 0xf2) & 3;
            if(mode == 0) {
                mask ^= Integer.reverseBytes(mask) ^ mask;
            } else if(mode == 1) {
                mixed -= Integer.rotateRight(mixed, v & 31);
            } else if(mode == 2) {
                mixed ^= mask - mask;
            } else if(mode == 3) {
                mixed ^= mixed + mask;
            } else {
                state -= mixed + mask;
            }
            int sum = mixed + (mask ^ state);
            int shifted = sum >>> (mask & 31);
            acc = sum - sum + (state >>> (shifted & 31));
            mask = shifted - Integer.rotateRight(state, seed & 31);
            // & 0x7FFFFFFF keeps the word non-negative, so % 4 yields 0..3.
            int bucket = ((Integer.rotateLeft(acc, 25) - mask ^ state) & 0x7FFFFFFF) % 4;
            List<Integer> list = groups.get(bucket);
            // Each bucket's list is created on first use. Later entries append in processing
            // order, which puts later array positions first.
            if(list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores v ^ mask using the mask just updated for this element.
            list.add(v ^ mask);
        }
        return groups;
    }

    /**
     * Blends a, b and seed into one int with a single round of the inner update.
     */
    public int blendPair(int a, int b) {
        int state = b ^ a ^ seed;
        int mask = Integer.bitCount(state) ^ 0x1bfe1dc3;
        int sum = state + ((seed | state) ^ state & 0x275);
        // Subtracting 0 - x adds x, so acc is 469638595 + (bitCount(a) ^ mask).
        int acc = 469638595 - (0 - (Integer.bitCount(a) ^ mask));
        int ctx = mask ^ ((seed | mask) ^ mask & 0x3d5) - (acc + mask) * 145;
        int mixed = sum + ((Integer.highestOneBit(sum) ^ acc) - (acc >> (sum & 31)));
        int result = (a + mixed) * 185 - mixed * ctx;
        // This body runs once, with j = 0.
        for(int j=0;j>=0;j--) {
            result = ((result | ctx) ^ ctx & 0x22) + (ctx + acc);
            acc += acc * acc + (acc - result);
        }
        // Combines result, acc rotated left by 25, and ctx, with XOR order not mattering.
        return result ^ Integer.rotateLeft(acc, 25) ^ ctx;
    }

    /**
     * Returns the derived values for the first 32 positions, sorted ascending, or descending when
     * descending is true. source is only read.
     */
    public int[] sortIntsCopy(int[] source, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int ctx = 469639157;
        int acc = reversed ^ 0x1bfe1ff5;
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] arr = new int[n];
        for(int i=0;i<n;i++) {
            int v = source[i];
            // Shift binds tighter than &, so this is (state << (acc & 31)) & 3, which is 0
            // whenever the shift is 2 or more.
            int mode = state << (acc & 31) & 3;
            if(mode == 0) {
                acc -= acc >> (ctx & 31);
            } else if(mode == 1) {
                state -= seed ^ state;
            } else if(mode == 2) {
                state ^= Integer.bitCount(acc) ^ acc;
            } else if(mode == 3) {
                ctx -= (state + ctx) * 709 ^ ((state | ctx) ^ state & 0x88);
            } else {
                ctx = (seed + ctx) * 695 - (ctx + ctx);
            }
            // v contributes its bit count here, which is 2 for both 3 and 5. It also enters acc
            // below through (v + state) * 899.
            int mixed = ctx + (ctx * acc - (acc ^ Integer.bitCount(v)));
            ctx = mixed + (mixed * mixed + (Integer.reverse(seed) ^ state));
            acc = ctx - state ^ (v + state) * 899;
            arr[i] = Integer.rotateLeft(ctx, 28) ^ state ^ acc;
        }
        // selection sort
        for(int i=0;i<n;i++) {
            // Selection sort over at most 32 values. The strict comparison keeps the first of
            // several equal candidates at each pass.
            int m = i;
            for(int j=i+1;j<n;j++) {
                if(descending ? arr[j] > arr[m] : arr[j] < arr[m]) m = j;
            }
            int t = arr[i]; arr[i] = arr[m]; arr[m] = t;
        }
        return arr;
    }

    /**
     * Returns one output character per position of the first 64 characters, front to back, each in
     * the range 32..95.
     */
    public String digestString(String str) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 469638934;
        int mask = reversed ^ 0x1bfe1f16;
        if(str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<n;i++) {
            char ch = str.charAt(i);
            int base = state + ((mask >>> (mask & 31)) - acc * acc);
            // The character enters here as ch ^ mask.
            int mixed = base - ((base + mask) * 857 + (ch ^ mask));
            mask -= Integer.bitCount(mask) ^ mask;
            // The products wrap, so (acc + mixed) * 139 can be negative even when both operands
            // are positive.
            if((acc + mixed) * 139 < mixed) {
                acc -= (Integer.reverse(mask) ^ mixed) + ((acc | mixed) ^ acc & 0x1bc);
                mixed -= Integer.rotateLeft(acc, mixed & 31);
            } else {
                mask = Integer.highestOneBit(seed) ^ mixed;
            }
            acc += acc + acc;
            state = mixed ^ (mask + mixed) * 871;
            for(int k=3;k>0;k--) {
                // mask >> (mask & 31) == mask holds exactly when mask & 31 is 0 (a zero shift) or
                // mask is -1. In that case acc is cleared to 0.
                if(mask >> (mask & 31) == mask) acc ^= acc;
                else mask -= acc >> (k & 31);
            }
            // & 0x3F then + 32 maps the word to 32..95, so 0 gives a space.
            sb.append((char)(((Integer.rotateLeft(acc, 14) + mask ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running XORs over the first 32 positions: prefix[i] is the XOR of the 64-bit words
     * made for positions 0..i, so prefix[1] = w0 ^ w1.
     */
    public long[] cumulativeLongs(int[] nums) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 469638818;
        int mask = reversed ^ 0x1bfe1ea2;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] prefix = new long[n];
        long total = 0L;
        for(int i=0;i<n;i++) {
            int v = nums[i];
            int cond = acc ^ mask;
            // cond >= state is a signed comparison.
            if(cond >= state) {
                int diff = mask - seed;
                int flipped = state ^ Integer.reverse(mask) ^ diff;
                state = (flipped & 0xb2 ^ (flipped | acc)) + cond;
            } else {
                acc *= state;
            }
            for(int j=0;j<4;j++) {
                // lowestOneBit(j) is 0, 1, 2, 1 for j = 0..3. So j = 0 compares state with itself
                // and takes the else arm, j = 1 and j = 3 take the first arm when state is even,
                // and j = 2 takes it when bit 1 of state is clear.
                if((Integer.lowestOneBit(j) ^ state) > state) state -= acc << (mask & 31);
                else state = acc * j + (seed + acc) * 897;
            }
            int next = acc + (state >>> (seed & 31) ^ Integer.rotateLeft(acc, acc & 31));
            int mixed = mask + (Integer.rotateLeft(mask, mask & 31) ^ ((state | state) ^ state & 0x61));
            mask = mixed + (state + mixed + (Integer.lowestOneBit(mixed) ^ mixed));
            acc = next + (next - next);
            // The packed word is XORed into total, and the running total is stored at i. A null or
            // empty nums yields an empty array.
            total ^= (long)(Integer.rotateLeft(acc, 16) - mask ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            prefix[i] = total;
        }
        return prefix;
    }

    /**
     * Returns 14 counters updated once per character of the first 64, each step adding 1..4.
     */
    public int[] countKeysInts(String src) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 469638901;
        int mask = reversed ^ 0x1bfe1ef5;
        if(src == null) src = "";
        int length = Math.min(src.length(), 64);
        int[] cts = new int[14];
        for(int i=0;i<length;i++) {
            int[] ctx = new int[3];
            char ch = src.charAt(i);
            acc ^= Integer.reverse(seed) ^ state;
            int current = seed;
            int mixed = state - ((current + state) * 349 ^ state * current);
            ctx[0] = mask >> (mixed & 31);
            // The character's low five bits set both the rotation of acc and the arithmetic shift
            // of mixed below.
            int k = ch & 31;
            ctx[1] = Integer.rotateLeft(acc, k);
            ctx[2] = (mixed | mixed) ^ mixed & 0x21e;
            // Three rounds, one for each context slot in order.
            for(int j=0;j<3;j++) mixed -= (seed ^ mask) + (ctx[j] + mixed);
            int p = mixed + (mixed >> k);
            mask = (mask + mask) * 831;
            int q = p - ((acc ^ mask) - (p - p));
            state = q + ((q + q) * 833 - Integer.rotateLeft(mask, q & 31));
            // Clearing the sign bit makes the % 14 index fall in 0..13.
            cts[((Integer.rotateLeft(acc, 7) ^ state ^ mask) & 0x7FFFFFFF) % 14] += (mask & 3) + 1;
        }
        return cts;
    }

    /**
     * Counts up to 32 words under trimmed-word keys with a hex suffix of 0..31, in first-seen
     * order. The word's hashCode, or 0 for null, feeds the suffix.
     */
    public Map<String, Integer> countHexKeys(String[] words) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 469638811;
        int mask = reverse ^ 0x1bfe1e9b;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for(int i=0;i<n;i++) {
            String w = words[i];
            int key = w == null ? 0 : w.hashCode();
            int sum = state + acc;
            mask = (mask ^ Integer.bitCount(acc)) + sum;
            Integer.rotateRight(acc, acc & 31);
            // Three rounds of acc ^= 2 * acc, with the doubling wrapping on overflow.
            for(int j=0;j<3;j++) acc ^= acc + acc;
            acc += state + mask ^ seed + state;
            // The word's hash enters through key ^ mask, scaled alongside (state + acc) * 979.
            int mixed = state + ((state + acc) * 979 - (key ^ mask));
            state = ((acc | mixed) ^ acc & 0x240) - Integer.rotateLeft(acc, mixed & 31);
            // Here k is the map key string, unlike the int k used in other methods.
            String k = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ state ^ mask) & 0x1F);
            // A missing key stores 1, and an existing one is incremented.
            Integer c = m.get(k);
            m.put(k, c == null ? 1 : (int)c + 1);
        }
        return m;
    }

    /**
     * Returns running XORs over the first 32 positions of nums: prefix[i] holds the XOR of the
     * packed words for positions 0..i.
     */
    public long[] accumulateLongs(int[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int step = 469638697;
        int mask = reverse ^ 0x1bfe1e29;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] prefix = new long[n];
        long acc = 0L;
        for(int i=0;i<n;i++) {
            int v = nums[i];
            // Parsed as state + ((step << (step & 31)) ^ (mask * step)).
            int mixed = state + (step << (step & 31) ^ mask * step);
            state = (mixed + mixed) * 583 - mixed * mixed;
            int shifted = state >>> (seed & 31);
            int rounds = 2;
            int current;
            // The do-while runs with rounds = 2 and then 1, so exactly twice. current keeps seed
            // for the step update after the loop.
            do {
                current = seed;
                // (mask ^ seed) < 24 is signed, so any negative value takes the first arm.
                if((mask ^ current) < 24) state -= mask + shifted - (state ^ shifted);
                else state ^= (state | current) ^ state & 0x1d1;
            } while(--rounds > 0);
            step = shifted - (mask * current - Integer.rotateLeft(shifted, current & 31));
            // Packs (rotateLeft(step, 21) + mask) ^ state into the high half and step, masked to
            // unsigned, into the low half before the XOR.
            acc ^= (long)(Integer.rotateLeft(step, 21) + mask ^ state) << 32 ^ step & 0xFFFFFFFFL;
            prefix[i] = acc;
        }
        return prefix;
    }

    /**
     * Returns min(length, 32) bytes. Each is the low 8 bits of a word mixed from salt, seed and
     * every input byte up to that position.
     */
    public byte[] shuffleBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int acc = Integer.reverse(state) ^ 0x1bfe1eb9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++) {
            byte b = data[i];
            int scr;
            // Parsed as ((state | state) ^ (state & 0x133)) == acc.
            if(((state | state) ^ state & 0x133) == acc) scr = state + (469638841 + state);
            else scr = state ^ seed * acc;
            int mixed = acc + ((scr + scr) * 219 ^ ((scr | acc) ^ scr & 0x21e));
            int square = mixed * mixed;
            // b is sign-extended to int, so byte 0xFF enters as -1. Parsed as square ^ ((mixed -
            // b) - square * mixed).
            state = square ^ mixed - b - square * mixed;
            acc = (mixed + state) * 89;
            // The byte cast keeps only the low 8 bits, so 0x12345678 becomes 0x78.
            out[i] = (byte)(Integer.rotateLeft(469638841, 14) - acc ^ state);
        }
        return out;
    }

    /**
     * Returns 13 counters, adding 1..4 to one of them for each character of the first 64, front to
     * back.
     */
    public int[] tallyString(String input) {
        int bucket = seed;
        int prime = Integer.bitCount(bucket) ^ 0x1bfe1d32;
        if(input == null) input = "";
        int length = Math.min(input.length(), 64);
        int[] counts = new int[13];
        for(int i=0;i<length;i++) {
            char ch = input.charAt(i);
            int diff = bucket - (prime ^ 0x1bfe1d32);
            int sum = prime + (469638450 + diff);
            // sum - sum cancels inside the parentheses, so bucket becomes diff + sum + ch.
            bucket = diff - (sum - sum - (sum + ch));
            // prime is reset to the same constant for each character, before the two rounds below.
            prime = 2123128260;
            for(int j=0;j<2;j++) {
                // seed + prime < prime is a wrapping comparison. For non-negative seed it holds
                // only when the sum overflows past Integer.MAX_VALUE. For negative seed it holds
                // unless the sum wraps below Integer.MIN_VALUE.
                if(seed + prime < prime) bucket -= prime * bucket ^ prime - ch;
                else prime ^= (prime | 0x1bfe1d32) ^ prime & 0x376;
            }
            // Clearing the sign bit makes % 13 give 0..12, and (prime & 3) + 1 adds 1..4.
            counts[((Integer.rotateLeft(469638450, 10) - prime ^ bucket) & 0x7FFFFFFF) % 13] += (prime & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the derived values for the first 32 positions, sorted ascending, or descending when
     * desc is true.
     */
    public int[] sortIntsByFlag(int[] arr, boolean desc) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 469638438;
        int mask = reversed ^ 0x1bfe1d26;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++) {
            int v = arr[i];
            int mixed = state ^ (seed ^ mask);
            int k = mask & 31;
            int rot = Integer.rotateRight(acc, k);
            int current = seed;
            state = rot + (mixed - current);
            // Parsed as ((state + v) * 373) & 3.
            int mode = (state + v) * 373 & 3;
            if(mode == 0) {
                state ^= Integer.lowestOneBit(acc);
            } else if(mode == 1) {
                mask += current + acc;
            } else if(mode == 2) {
                state ^= (Integer.reverseBytes(mask) ^ state) - (state >>> (acc & 31));
            } else if(mode == 3) {
                // Multiplying by v sets mask to 0 whenever v is 0.
                mask *= v;
            } else {
                acc = mask << k ^ (Integer.reverse(state) ^ state);
            }
            for(int j=3;j>0;j--) {
                // Three rounds. mask - state != state compares wrapped values, so it is false
                // exactly when mask equals 2 * state modulo 2^32.
                if(mask - state != state) state = (state + mask) * 485 ^ state;
                else acc = (mask | j) ^ mask & 0x1d5;
            }
            acc ^= Integer.lowestOneBit(v) ^ state ^ ((acc | state) ^ acc & 0x142);
            mask -= Integer.reverseBytes(v) ^ acc ^ state + state;
            out[i] = Integer.rotateLeft(acc, 4) ^ state ^ mask;
        }
        // selection sort
        for(int i=0;i<n;i++) {
            // Selection sort over at most 32 values, in place on out.
            int m = i;
            for(int j=i+1;j<n;j++) {
                if(desc ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Scales each of the first 32 numbers by (1..128) / (|mask| + 1). Every factor is positive and
     * finite, so each result keeps its input's sign, and NaN or infinite inputs stay NaN or
     * infinite.
     */
    public double[] scaleDoubles(double[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 469639022;
        int mask = reverse ^ 0x1bfe1f6e;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        double[] scaled = new double[n];
        for(int i=0;i<n;i++) {
            Double.doubleToLongBits(nums[i]);
            mask = mask + (state ^ acc) ^ (state + state ^ acc - acc);
            // Parsed as acc -= (acc + acc) - seed * acc.
            acc -= acc + acc - seed * acc;
            Integer.rotateLeft(mask, state & 31);
            for(int j=0;j<2;j++) mask -= Integer.rotateRight(acc, mask & 31) ^ state - seed;
            // & 0x7F gives 0..127, so the numerator factor is 1.0..128.0. mask is converted to
            // double before Math.abs, which avoids the int result for Integer.MIN_VALUE and keeps
            // the divisor at least 1. For input 10.0, a masked word of 3 and mask -4, the result
            // is 10 * 4 / 5 = 8.0.
            scaled[i] = nums[i] * (((Integer.rotateLeft(acc, 19) - mask ^ state) & 0x7F) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return scaled;
    }

    /**
     * Hashes the first 64 characters of str from last to first, starting from salt XORed with
     * seed.
     */
    public int hashReversed(String str, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 469638922;
        int mask = reversed ^ 0x1bfe1f0a;
        if(str == null) str = "";
        int length = Math.min(str.length(), 64);
        for(int i=0;i<length;i++) {
            char ch = str.charAt(length - 1 - i);
            // acc ^ (seed ^ acc) cancels to seed.
            int mixed = acc ^ (seed ^ acc);
            int step = state - (mixed + mask) * 903;
            // Each character enters mask here, added and then scaled by 125.
            mask = (mask + ch) * 125;
            state = step + (mixed + step) * 47;
            for(int j=0;j<3;j++) {
                state ^= state - mask;
                int current = seed;
                mixed -= state - current - (current + mixed) * 993;
            }
            // Parsed as (mixed | mask) ^ (mask & 7).
            acc = (mixed | mask) ^ mask & 7;
        }
        return Integer.rotateLeft(acc, 13) ^ state ^ mask;
    }

    /**
     * Counts up to 32 words under keys built from the trimmed word plus a hex suffix. The suffix
     * comes from state, acc and mod, which advance once per word position.
     */
    public Map<String, Integer> countKeys(String[] words) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 469638830;
        int mod = reversed ^ 0x1bfe1eae;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for(int i=0;i<n;i++) {
            String w = words[i];
            if(w != null) w.hashCode();
            int bits = Integer.bitCount(state) ^ acc;
            int pos;
            // pos takes the first form unless bitCount(state) ^ acc equals 1.
            if(bits != 1) pos = mod + (mod + state);
            else pos = (mod | state) ^ state & 0x23c ^ state - 1;
            // Parsed as pos ^ ((pos >> (state & 31)) + state * state).
            mod = pos ^ (pos >> (state & 31)) + state * state;
            int mixed = acc ^ mod * state + (mod + mod);
            state ^= state >> (mixed & 31) ^ state - state;
            acc = mixed - (mixed + state);
            // The suffix is (rotateLeft(acc, 25) ^ state ^ mod) & 0x1F in lowercase hex, one or
            // two digits.
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ state ^ mod) & 0x1F);
            Integer c = m.get(key);
            m.put(key, c == null ? 1 : (int)c + 1);
        }
        return m;
    }

    /**
     * Folds the first 32 longs into one long, first reducing each long to 32 bits.
     */
    public long foldLongs(long[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 469639115;
        int mask = reverse ^ 0x1bfe1fcb;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for(int i=0;i<n;i++) {
            long l = nums[i];
            // XORs the high and low halves, as Long.hashCode does: 0x0000000100000002L gives 1 ^ 2
            // = 3.
            int v = (int)(l ^ l >>> 32);
            int k = mask & 31;
            int step = acc + (acc + v - Integer.rotateRight(acc, k));
            int shift = v & 31;
            int mixed = step - (Integer.rotateRight(state, shift) + (mask - v));
            state ^= state << (mixed & 31);
            // Signed comparison, so any negative state ^ mask takes the else arm.
            if((state ^ mask) > 28) {
                acc = mask >> shift ^ state >>> (state & 31);
                mask ^= Integer.rotateLeft(acc, seed & 31);
            } else {
                acc = mixed >>> k;
            }
            // Parsed as mask -= ((seed | mask) ^ (mask & 0x27f)) + ((acc | mask) ^ (acc & 0x2f0)).
            mask -= ((seed | mask) ^ mask & 0x27f) + ((acc | mask) ^ acc & 0x2f0);
        }
        // The mixed word fills bits 32..63 and acc, masked to unsigned, fills bits 0..31.
        return (long)(Integer.rotateLeft(acc, 7) - mask ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns the derived values for the first 32 positions, sorted by insertion sort, ascending
     * or descending by desc.
     */
    public int[] sortIntsInserted(int[] values, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 469638735;
        int mask = bits ^ 0x1bfe1e4f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++) {
            int v = values[i];
            state ^= acc ^ acc ^ ((acc | state) ^ acc & 0x17);
            int shifted = state >> (seed & 31);
            int mixed = shifted - (shifted - mask - state * mask);
            for(int j=0;j<2;j++) {
                // Two rounds of mask = 2 * mask + state, wrapping on overflow.
                mask += mask + state;
                mixed = (seed + state) * 847;
            }
            acc = (mixed ^ mixed) + (state - state);
            mask += mask << (state & 31) ^ (Integer.reverse(state) ^ mask);
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mask;
        }
        // insertion sort
        for(int i=1;i<n;i++) {
            // Insertion sort: each value moves larger earlier entries one slot right (smaller ones
            // when desc is set) and drops into the gap. The strict comparison leaves equal values
            // in order, so [4, 1, 3] ascending becomes [1, 3, 4].
            int cur = out[i];
            int j = i - 1;
            while(j >= 0 && (desc ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int. v enters acc as (v + mask) * 945, and the state
     * carries forward.
     */
    public int[] diffuseInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 469638631;
        int mask = reverse ^ 0x1bfe1de7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for(int i=0;i<n;i++) {
            int v = values[i];
            int mixed = state + (seed + mask + Integer.rotateLeft(mask, state & 31));
            Integer.rotateRight(acc, mixed & 31);
            acc = (seed + mixed) * 501 + (v + mask) * 945;
            state = mixed - (((mixed | acc) ^ mixed & 0x1e9) - (acc + 1) * 723);
            int diff = mask - (mask - state + (mask + state));
            // The rotation distance is diff's own low five bits, so a distance of 0 gives diff -
            // diff = 0.
            mask = diff - Integer.rotateLeft(diff, diff & 31);
            // A left rotation by 31 equals a right rotation by 1.
            out[i] = Integer.rotateLeft(acc, 31) ^ state ^ mask;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of a word mixed from salt and seed as the
     * state advances per position.
     */
    public byte[] maskBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int acc = Integer.reverse(state) ^ 0x1bfe1ffb;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for(int i=0;i<n;i++) {
            byte b = data[i];
            int mixed = state ^ acc + 469639163;
            // Four rounds. Each round XORs acc with 469639163 >> (seed & 31), then XORs the top
            // five bits of acc (acc >>> 27, a value 0..31) into mixed.
            for(int j=0;j<4;j++) {
                acc ^= 469639163 >> (seed & 31);
                mixed ^= acc >>> 27;
            }
            state = mixed - (acc + 469639163);
            int flipped = state ^ 0x1bfe1ffb;
            int step = flipped - (469639163 + flipped ^ ((flipped | flipped) ^ flipped & 0x15a));
            acc = step + step * 469639163;
            // The cast keeps the low 8 bits of (rotateLeft(469639163, 31) + acc) ^ state.
            out[i] = (byte)(Integer.rotateLeft(469639163, 31) + acc ^ state);
        }
        return out;
    }

    /**
     * Mixes the transformed value with seed in straight-line code. value itself reaches the mix
     * only through what Hasher returns for it.
     */
    public int mixTransformed(int value) {
        // A new Hasher is built on each call. The result depends on whatever mixIntValue returns for
        // value.
        int transformed = new Hasher().mixIntValue(value);
        int state = seed ^ transformed;
        int mask = Integer.reverseBytes(state) ^ 0x1bfe1dca;
        int acc = 469638602 + (Integer.lowestOneBit(transformed) ^ mask);
        int step = acc - (mask + mask) * 663;
        int mixed = state - acc * transformed + ((seed | step) ^ step & 0x2a1);
        // Parsed as rotateLeft(...) ^ mixed ^ (mask + (mask - mask)). The rotation by 31 equals a
        // right rotation by 1.
        return Integer.rotateLeft(step + (mixed - transformed ^ Integer.rotateRight(step, transformed & 31)), 31) ^ mixed ^ mask + (mask - mask);
    }

    /**
     * Walks up to 16 rows by 16 columns, right to left within each row, and packs the final words
     * into a long. Null rows are skipped.
     */
    public long foldMatrix(int[][] mat) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1bfe1ec1;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for(int r=0;r<rows;r++) {
            int[] row = mat[r];
            if(row == null) continue;
            int cols = Math.min(row.length, 16);
            for(int j=0;j<cols;j++) {
                int v = mat[r][cols - 1 - j];
                acc ^= Integer.lowestOneBit(state) ^ state;
                int mixed = state + (acc ^ acc);
                // Four rounds of (mixed + mixed) ^ constant, doubling with wraparound before each
                // XOR.
                for(int k=0;k<4;k++) {
                    mixed = mixed + mixed ^ (Integer.reverse(469638849) ^ 0x1bfe1ec1);
                }
                int step = mixed + (seed * 469638849 - 469638849 * mixed);
                // Parsed as step ^ (0 - (acc - step)), that is step ^ (step - acc).
                state = step ^ 0 - (acc - step);
            }
        }
        // Packs (rotateLeft(469638849, 17) - acc) ^ state into the high half and the constant,
        // masked to unsigned, into the low half.
        return (long)(Integer.rotateLeft(469638849, 17) - acc ^ state) << 32 ^ 469638849 & 0xFFFFFFFFL;
    }

    /**
     * Returns one character in 32..95 for each position of the first 64 characters of str.
     */
    public String encodeString(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 469638458;
        int x = reverse ^ 0x1bfe1d3a;
        if(str == null) str = "";
        int length = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<length;i++) {
            str.charAt(i);
            for(int j=0;j<2;j++) {
                int now = seed;
                // Parsed as (x ^ (state * seed - ((seed | state) ^ (state & 0x3dc)))) + ((acc |
                // acc) ^ (acc & 0xbd)), run twice per position.
                x = (x ^ state * now - ((now | state) ^ state & 0x3dc)) + ((acc | acc) ^ acc & 0xbd);
            }
            int current = seed;
            // Precedence gives acc - ((acc ^ x) + (x << (acc & 31))) - ((x ^ seed) + ((x | seed) ^
            // (x & 0x230))), wrapping on overflow.
            acc = acc - ((acc ^ x) + (x << (acc & 31))) - ((x ^ current) + ((x | current) ^ x & 0x230));
            x += state - current;
            // (rotateLeft(acc, 28) ^ state ^ x) & 0x3F plus 32 gives a character from space to
            // underscore.
            sb.append((char)(((Integer.rotateLeft(acc, 28) ^ state ^ x) & 0x3F) + 32));
        }
        return sb.toString();
    }
}
