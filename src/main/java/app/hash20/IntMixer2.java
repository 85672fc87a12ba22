/*
 * Turns ints, longs, doubles, bytes, strings, arrays and string maps into scrambled, deterministic
 * outputs. Every method copies the public state field into local registers (usually cur, salt and
 * x) along with a fixed constant. It then walks its input, usually only the first 32 elements or
 * 64 characters, and updates the registers after each element, so each output depends on all the
 * elements handled before it. None of these methods assigns state or baseKey, so calls do not
 * affect one another, and results change only if a caller changes state. Many results pack two
 * 32-bit words into a long: the high word comes from a rotate/xor mix and the low word is x
 * zero-extended.
 */
package app.hash20;

import app.hash50.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Another small set of mixing helpers (hash20 variant).
 */
public final class IntMixer2 {
    /**
     * Seed read by every method; it is public and mutable, so a caller changing it changes all
     * later outputs. With this initial value, state & 31 is 7 (271655 = 32 * 8489 + 7), which is
     * the shift used wherever the code writes state & 31.
     */
    public int state = 271655;
    /**
     * Fixed to one value by the no-argument constructor and final afterwards.
     */
    public final long baseKey;

    public IntMixer2() {
        baseKey = 209257309L;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix taken
     * from the running registers; values are copied through String.valueOf, so a null value
     * becomes "null". A null source gives an empty map and a null prefix counts as empty. Because
     * the registers carry over between entries, a key's suffix depends on where it falls in the
     * source's iteration order.
     */
    public Map<String, String> prefixedCopy(Map<String, String> source, String prefix) {
        int cur = state;
        int salt = Integer.bitCount(cur) ^ 0xC79044C;
        int x = 209257548;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null" rather than throwing.
            String key = String.valueOf(entry.getKey());
            // Folds the key's hashCode into salt so that later suffixes depend on every key seen
            // so far.
            salt ^= (key.hashCode() + salt) * 893 ^ (salt ^ x);
            for (int i = 0; i < 2; i++) {
                // Compares x shifted by state's low five bits with salt; the else branch is the
                // one that moves salt.
                if ((x << (state & 31)) == salt) {
                    int zero = x ^ x;
                    x += zero ^ zero;
                } else {
                    salt += salt - x + (x - state);
                }
            }
            // Inside the parentheses the two salt terms cancel under xor, so next is cur plus (x ^
            // Integer.reverse(cur)).
            int next = cur + (x ^ salt ^ (Integer.reverse(cur) ^ salt));
            x = ((salt | state) ^ salt & 0x12F) + (next + salt);
            cur = next ^ ((state | x) ^ x & 0x141);
            // Integer.toHexString prints negative ints in two's complement, so the suffix is 1 to
            // 8 lowercase hex digits; for example -1 gives "ffffffff".
            String outKey = pfx + key + Integer.toHexString(Integer.rotateLeft(x, 7) ^ cur ^ salt);
            // If two entries produce the same outKey, put keeps only the later value.
            out.put(outKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks and cuts after a character whenever
     * the low bits of a register mix are zero. Joining the tokens gives back text.substring(0,
     * min(length, 64)); a null text gives an empty array.
     */
    public String[] tokenizeText(String text) {
        int cur = state;
        int salt = Integer.bitCount(cur) ^ 0xC7905BD;
        int x = 209257917;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            // Only the char's low five bits drive the rotation; for example 'a' (97) gives 97 & 31
            // = 1.
            int shift = c & 31;
            x += Integer.rotateLeft(cur, shift);
            int mixed = cur + salt - (salt ^ x);
            // The mask mixed & 0x2A7 is applied before the xor with (mixed | x), because & binds
            // tighter than ^.
            if (((mixed | x) ^ mixed & 0x2A7) >= 30) {
                cur += cur + cur - mixed * cur;
                x -= mixed * c + ((cur | cur) ^ cur & 0x1B2);
            } else {
                cur += (mixed | mixed) ^ mixed & 0x199;
            }
            int spread = mixed + ((mixed >>> (cur & 31)) - Integer.rotateRight(mixed, state & 31));
            // x - x cancels, so folded is spread minus half of spread (arithmetic shift): spread
            // 10 gives 5, and spread -3 gives -3 - (-2) = -1.
            int folded = spread + (x - x - (spread >> 1));
            salt = Integer.rotateRight(folded, shift) + (cur - state) + folded;
            token.append(c);
            // + binds tighter than ^, so this is ((rotl(x,7) + salt) ^ cur) & 5; only bits 0 and 2
            // survive, giving 0, 1, 4 or 5, and a token closes only on 0.
            int flip = (Integer.rotateLeft(x, 7) + salt ^ cur) & 5;
            if (flip == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }
        // Flushes the chunk still being built so that the trailing characters are not dropped.
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns min(length, 32) longs, and a null input gives an empty array. Each packed word is
     * xor-ed into acc, so out[i] ^ out[i-1] recovers word i and out[0] is word 0 itself.
     */
    public long[] mixIntsToLongs(int[] input) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC79058E;
        int x = 209257870;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = input[i];
            // The shift binds tighter than ^, so salt takes (cur >>> (cur & 31)) ^ v; a shift
            // count of 0 leaves cur unshifted.
            salt ^= cur >>> (cur & 31) ^ v;
            int mixed = cur - (x ^ Integer.reverseBytes(cur));
            // Parsed as (state + mixed) ^ ((mixed + mixed) - (Integer.reverse(salt) ^ mixed)),
            // because + and - bind tighter than ^.
            x = state + mixed ^ mixed + mixed - (Integer.reverse(salt) ^ mixed);
            int spread = (mixed | salt) ^ salt & 0x339;
            cur = spread + (salt + spread) * 37;
            // The high word is (rotl(x,23) + salt) ^ cur moved up 32 bits. The low word is x
            // masked with 0xFFFFFFFFL so its sign does not fill the upper half: x = -1 contributes
            // 0x00000000FFFFFFFF, not -1L.
            acc ^= ((long) (Integer.rotateLeft(x, 23) + salt ^ cur) << 32) ^ (x & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reduces the first 32 longs to one packed long. A null or empty array returns the packing of
     * the starting registers.
     */
    public long foldLongs(long[] input) {
        int cur = state;
        int salt = Integer.bitCount(cur) ^ 0xC790543;
        int x = 209257795;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < max; i++) {
            long v = input[i];
            // Xors the two 32-bit halves together; for example 0x0000000100000002 folds to 1 ^ 2 =
            // 3.
            int folded = (int) (v ^ (v >>> 32));
            // cur - (x + cur) simplifies to -x, so the previous value of cur does not carry into
            // this step.
            cur -= x + cur;
            int mixed = cur * folded + (Integer.highestOneBit(cur) ^ cur);
            // Chooses how x is rebuilt from the sign of lowestOneBit(state) ^ mixed: results of 0
            // or less take the first branch.
            if ((Integer.lowestOneBit(state) ^ mixed) < 1) {
                x = mixed ^ (salt >> (cur & 31)) - (salt - salt);
            } else {
                x = mixed - (Integer.bitCount(state) ^ mixed);
            }
            // salt ^ (rb ^ salt) cancels to rb, so salt becomes the byte-reversed fold of the
            // current element.
            salt ^= Integer.reverseBytes(folded) ^ salt;
        }
        return ((long) (Integer.rotateLeft(x, 10) ^ cur ^ salt) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Returns the running prefix sums of the packed words, one per input element up to 32; the
     * long sum wraps silently on overflow.
     */
    public long[] accumulateLongs(int[] input) {
        int cur = state;
        int salt = Integer.reverseBytes(cur) ^ 0xC79073C;
        int x = 209258300;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = input[i];
            for (int j = 0; j < 3; j++) {
                cur ^= x + state;
                // Unsigned right shift by cur's low five bits; a count of 0 leaves salt unchanged.
                salt >>>= cur & 31;
            }
            salt += cur - v;
            int sq = x * x;
            cur += sq - (cur ^ state);
            for (int j = 0; j < 3; j++) {
                // The multiplication wraps, and the first branch runs only when (x + j) * 983
                // wraps to exactly 7.
                if (((x + j) * 983) == 7) {
                    cur -= state + x;
                } else {
                    // The left-shift count comes from state; with the initial state it is 7, so
                    // salt grows by salt * 128 modulo 2^32.
                    salt += salt << (state & 31);
                }
            }
            x += sq;
            // Adds instead of xoring, so out[i] - out[i-1] (with wraparound) equals word i.
            acc += ((long) (Integer.rotateLeft(x, 24) ^ cur ^ salt) << 32) ^ (x & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps one int to another using only input and state; equal pairs always give equal results.
     */
    public int mixWord(int input) {
        int salt = state ^ input;
        int mixed = Integer.reverseBytes(salt) ^ 0xC790487;
        int shift = input & 31;
        int x = 209257607 + (Integer.rotateLeft(209257607, shift) ^ mixed - 209257607);
        // * binds tighter than &, so mod is the low two bits of the wrapped product: 0 updates
        // mixed, 1 replaces mixed by a shifted salt, and 2 or 3 rebuild salt.
        int mod = (input + salt) * 295 & 3;
        if (mod != 0) {
            if (mod != 1) {
                // mixed - mixed is 0 and ^ binds last, so salt becomes mixed + x.
                salt = mixed + x ^ mixed - mixed;
            } else {
                mixed = salt << (x & 31);
            }
        } else {
            mixed += mixed - state + (mixed + x) * 707;
        }
        int spread = (x >> (salt & 31)) - (x << (mixed & 31)) ^ mixed;
        int lead = x - Integer.rotateLeft(salt, shift);
        int blend = spread + (((lead | spread) ^ lead & 0x3A9) + Integer.rotateRight(lead, spread & 31));
        // do/while with --k > 0 runs the body four times, for k = 4, 3, 2, 1.
        int k = 4;
        do {
            // Parsed as ((salt | blend) ^ (salt & 0x97)) >= salt; this decides whether blend or
            // lead moves on each pass.
            if (((salt | blend) ^ salt & 0x97) >= salt) {
                blend = lead - salt;
            } else {
                lead = salt + k;
            }
        } while (--k > 0);
        int tail = blend ^ Integer.rotateRight(blend, shift) - (salt + lead) * 545;
        // Parsed as salt ^ (rotl(lead,23) + tail).
        return salt ^ Integer.rotateLeft(lead, 23) + tail;
    }

    /**
     * Produces min(64, max(0, input)) packed longs: input 5 gives 5 elements, 1000 gives 64, and
     * zero or negative input gives an empty list.
     */
    public List<Long> expandBits(int input) {
        int salt = state ^ input;
        int x = 209258168;
        int reversed = Integer.reverseBytes(salt) ^ 0xC7906B8;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, input));
        for (int i = 0; i < max; i++) {
            // bit counts down from max - 1 to 0, so the first element is mixed with the highest
            // index.
            int bit = (max - 1) - i;
            // Evaluated as x ^ ((reversed + salt) * 555 + (highestOneBit(salt) ^ reversed)) ^
            // (salt << (state & 31)).
            int tmp = x ^ (reversed + salt) * 555 + (Integer.highestOneBit(salt) ^ reversed) ^ salt << (state & 31);
            for (int j = 0; j < 2; j++) {
                int sum = salt + tmp;
                // The comparison uses the wrapped product, so a large sum can wrap negative and
                // take the else branch.
                if (sum * 979 > 9) {
                    reversed = (tmp >>> (reversed & 31)) - (state + tmp) * 403;
                } else {
                    salt ^= sum * 325;
                }
            }
            int spread = tmp ^ reversed + tmp + (tmp + state);
            int blend = reversed + ((state + spread) * 867 + ((salt | salt) ^ salt & 0x2AA));
            // bit can reach 63, and & 31 folds it into a legal int shift; for example 40 becomes
            // 8.
            reversed = blend ^ (Integer.reverse(bit) ^ salt) - (blend << (bit & 31));
            int scaled = (spread + salt) * 695;
            x = scaled + ((scaled + salt) * 397 ^ salt >>> (scaled & 31));
            out.add(Long.valueOf(((long) (Integer.rotateLeft(x, 9) + reversed ^ salt) << 32) ^ (x & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Mixes left, right and state into two small adjustments, runs Euclid's algorithm on the
     * adjusted magnitudes, and xors the gcd with the mix terms.
     */
    public long gcdMix(int left, int right) {
        int salt = left ^ right ^ state;
        int x = 209258190;
        int mixed = Integer.bitCount(salt) ^ 0xC7906CE;
        // The mode comes only from the constant and state, so for a given state every call takes
        // the same branch whatever left and right are.
        int mode = Integer.rotateLeft(209258190, state & 31) & 3;
        if (mode != 0) {
            if (mode == 1) {
                x = 209258190 + (mixed - mixed);
            } else if (mode != 2) {
                x = 0xC7906CE ^ mixed - 209258190 + (209258190 >>> (state & 31));
            } else {
                int scaled = 209258190 * mixed;
                int low = Integer.lowestOneBit(state) ^ 0xC7906CE;
                mixed += scaled - low;
            }
        } else {
            int rot = Integer.rotateRight(salt, salt & 31);
            int rev = Integer.reverse(mixed) ^ mixed;
            mixed += rot - rev;
        }
        int k = 3;
        // Post-decrement test runs three passes, for k = 3, 2, 1.
        while (k-- > 0) {
            if ((state ^ salt) < mixed) {
                salt -= (x + salt) * 511;
            } else {
                x ^= Integer.lowestOneBit(x) ^ mixed ^ x * x;
            }
        }
        int head = salt + ((x + mixed) * 233 ^ (Integer.reverse(x) ^ mixed));
        int even = mixed + (mixed - mixed);
        int tail = head + ((x ^ head) - (x ^ state));
        int twist = even ^ left;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // to 256 makes both operands at least 1, so rhs starts nonzero and the gcd is at least 1.
        long lhs = Math.abs((long) left) + (tail & 0xFF) + 1L;
        long rhs = Math.abs((long) right) + (twist & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (rhs != 0L) {
            // Trace for lhs 12 and rhs 18: (12,18) becomes (18,12), then (12,6), then (6,0), which
            // returns 6.
            long rem = lhs % rhs;
            lhs = rhs;
            rhs = rem;
        }
        // The int xor term is sign-extended to long before being xored with the gcd.
        return lhs ^ (tail ^ Integer.rotateLeft(twist, 7) ^ even);
    }

    /**
     * Derives one int per input element (up to 32), each depending on earlier elements through the
     * registers. It returns those derived values in ascending order, or descending when desc is
     * true; a null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int cur = state;
        int salt = Integer.bitCount(cur) ^ 0xC79065B;
        int x = 209258075;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            // A fresh four-entry table each iteration holds terms that are summed into x in order.
            int[] table = new int[4];
            int v = input[i];
            table[0] = Integer.rotateRight(salt, salt & 31);
            table[1] = (salt + v) * 861;
            table[2] = cur - state;
            table[3] = state * salt;
            for (int j = 0; j < table.length; j++) {
                x += cur - table[j] ^ salt * salt;
            }
            int mixed = cur + (salt * x + cur * salt) ^ (salt ^ salt);
            salt = (salt << (state & 31)) - (v + mixed) * 477;
            for (int j = 0; j < 4; j++) {
                // salt - salt is 0, so this test is salt <= 0.
                if (salt - salt >= salt) {
                    salt += x - mixed + (x + salt);
                } else {
                    salt = (salt + x) * 581;
                }
            }
            cur = ((x | x) ^ x & 0x2BC) + (x - state);
            out[i] = Integer.rotateLeft(x, 27) - salt ^ cur;
        }
        // Selection sort: for each i it finds the smallest (or largest) value in i..max-1 and
        // swaps it into i. For example [3,1,2] ascending becomes [1,3,2] and then [1,2,3], in
        // O(n^2) comparisons.
        for (int i = 0; i < max; i++) {
            int best = i;
            for (int j = i + 1; j < max; j++) {
                // The strict comparison keeps the first index found among equal values.
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so each token holds characters in reverse
     * text order. For example "abc" is processed as c, b, a, and joining the tokens gives the
     * reversed prefix.
     */
    public String[] tokenizeFlagged(String text) {
        int cur = state;
        int x = Integer.reverse(cur) ^ 0xC7903E8;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt((max - 1) - i);
            int mixed = x ^ Integer.rotateRight(cur, 8) + Integer.rotateRight(209257448, 8);
            Integer.rotateRight(cur, 8);
            for (int k = 0; k < 3; k++) {
                // Each pass assigns the same wrapped square of mixed, so cur ends as mixed *
                // mixed.
                cur = mixed * mixed;
            }
            int t = mixed ^ (cur ^ c);
            x = (cur >>> (t & 31)) - (Integer.bitCount(t) ^ cur);
            for (int k = 0; k < 3; k++) {
                x -= (x + cur) * 903;
            }
            token.append(c);
            // & 7 leaves 0 to 7, and a token closes only when the value is 0.
            int b = (Integer.rotateLeft(209257448, 22) + x ^ cur) & 7;
            if (b == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like gcdMix, it builds small adjustments from left, right and state, runs Euclid on the
     * adjusted magnitudes, and mixes the gcd with the leftover terms.
     */
    public long modMixPair(int left, int right) {
        int salt = left ^ right ^ state;
        int x = 209258208;
        int mixed = Integer.bitCount(salt) ^ 0xC7906E0;
        // The shift binds tighter than ^, so this is salt ^ (209258208 >> (salt & 31)) with an
        // arithmetic shift.
        int spread = salt ^ 209258208 >> (salt & 31);
        for (int i = 0; i < 3; i++) {
            // Each of the three passes sets mixed to the same spread + left, while x is updated
            // three times.
            mixed = spread + left;
            x += (x + spread) * 587;
        }
        int head = Integer.bitCount(left) ^ x;
        int twist = Integer.bitCount(x) ^ mixed ^ Integer.rotateLeft(mixed, head & 31);
        int tail = head ^ head * head;
        long lhs = Math.abs((long) left) + (tail & 0xFF) + 1L;
        // The +1 keeps rhs at least 1, so the Euclid loop below never divides by zero.
        long rhs = Math.abs((long) right) + (twist & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (rhs != 0L) {
            long rem = lhs % rhs;
            lhs = rhs;
            rhs = rem;
        }
        // Parsed as lhs ^ (tail ^ (rotl(twist,31) + mixed)), with the int widened by sign
        // extension.
        return lhs ^ (tail ^ Integer.rotateLeft(twist, 31) + mixed);
    }

    /**
     * Folds the first 32 longs into one packed long, visiting them from last to first; for a
     * 40-element array it reads indices 31 down to 0.
     */
    public long foldLongsReverse(long[] input) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC7905EA;
        int x = 209257962;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < max; i++) {
            long v = input[(max - 1) - i];
            int folded = (int) (v ^ (v >>> 32));
            int mixed = salt - ((salt | salt) ^ salt & 0xAD);
            salt = mixed - ((cur << (mixed & 31)) + cur * cur);
            int shift = cur & 31;
            // Takes the low two bits of salt shifted by cur's low five bits; any shift of 2 or
            // more clears them, so such steps take the mod 0 branch.
            int mod = (salt << shift) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        if (mod != 3) {
                            x = x + salt ^ Integer.rotateLeft(salt, shift);
                        } else {
                            salt ^= state;
                        }
                    } else {
                        cur ^= Integer.highestOneBit(folded);
                        cur ^= salt >> shift;
                    }
                } else {
                    cur ^= cur - state + (x ^ cur);
                }
            } else {
                x += salt + cur;
            }
            // Both xor operands are fully computed first: (x >>> (folded & 31)) ^ rotl(cur, state
            // & 31) is then added to cur.
            cur += x >>> (folded & 31) ^ Integer.rotateLeft(cur, state & 31);
            // True for positive salt unless doubling overflows: 5 gives 10 > 5, while -5 and 0
            // take the else branch.
            if ((salt + salt) > salt) {
                x ^= Integer.rotateLeft(cur, state & 31);
            } else {
                salt -= Integer.rotateLeft(salt, 1);
            }
        }
        return ((long) (Integer.rotateLeft(x, 26) + salt ^ cur) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Counts the first 32 strings under keys made from the trimmed string (null becomes "") plus a
     * one- or two-digit hex suffix. Equal keys merge into a higher count, and keys keep first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC7906C8;
        int x = 209258184;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String s = input[i];
            int h = (s == null) ? 0 : s.hashCode();
            x += (Integer.lowestOneBit(h) ^ salt) + (cur + salt);
            Integer.reverseBytes(h);
            for (int j = 0; j < 3; j++) {
                // The first pass sets cur to cur ^ state ^ cur = state, and later passes leave it
                // at state.
                cur ^= state ^ cur;
            }
            salt += (x + salt) * 521 ^ salt - salt;
            cur -= (Integer.highestOneBit(cur) ^ cur) - h * x;
            int mode = (state + x) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    cur += Integer.rotateRight(x, cur & 31) ^ state * cur;
                } else {
                    x ^= (cur + x) * 341;
                }
            } else {
                cur ^= x - salt;
            }
            String raw = input[i];
            // & 31 limits the suffix to 0..31, printed as "0" to "1f"; for example " ab " with
            // suffix value 26 becomes "ab1a".
            String base = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 13) - salt ^ cur) & 31);
            Integer existing = out.get(base);
            // Starts a new key at 1, or replaces the old count with count + 1.
            out.put(base, Integer.valueOf(existing == null ? 1 : (existing.intValue() + 1)));
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes; a null input gives an empty array.
     */
    public byte[] xorBytes(byte[] input, int key) {
        int salt = key ^ state;
        int x = 209257967;
        int mixed = Integer.reverse(salt) ^ 0xC7905EF;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte b = input[i];
            int low = Integer.lowestOneBit(state) ^ salt;
            int t = salt - (low ^ mixed - state);
            salt = t ^ (x >>> (t & 31) ^ t + mixed);
            int blend;
            // The wrapped product is compared with mixed; the first branch also perturbs salt, the
            // second only sets blend.
            if (((mixed + state) * 373) < mixed) {
                blend = x - state;
                salt += Integer.rotateLeft(salt, blend & 31) - (blend - state);
            } else {
                blend = mixed ^ (Integer.highestOneBit(salt) ^ x) - ((x | b) ^ x & 0x27C);
            }
            // Multiplying by b means a zero input byte makes mixed 0 for the next step.
            mixed = (blend - ((x + salt) * 197 ^ ((state | blend) ^ blend & 0x53))) * b;
            // rotateLeft(0, 31) is 0, so the byte is the low 8 bits of mixed ^ salt; for example
            // 0x1FF gives (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(0, 31) + mixed ^ salt);
            // only the first byte sees the initial x
            x = 0;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to an output byte through a four-way branch on x; a null
     * input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int salt = key ^ state;
        Integer.reverse(salt);
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[max];
        int x = 209257851;
        for (int i = 0; i < max; i++) {
            byte b = input[i];
            int mixed = salt - x;
            // bitCount sees the byte sign-extended to int, so (byte) 0x80 counts as 0xFFFFFF80,
            // which has 25 set bits.
            salt = salt * salt ^ (Integer.bitCount(b) ^ x);
            x ^= (mixed + state) * 389 - salt * x;
            // * binds tighter than &, so mod is the low two bits of the wrapped product.
            int mod = (x + x) * 327 & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        mixed += (Integer.reverseBytes(mixed) ^ salt) - (b + x);
                    } else {
                        mixed -= (mixed << (state & 31)) + (salt - state);
                    }
                } else {
                    x += (salt ^ salt) - x * mixed;
                }
            } else {
                salt = Integer.rotateLeft(x, salt & 31) ^ b * mixed;
            }
            int tail = mixed - ((x ^ salt) - Integer.rotateLeft(mixed, mixed & 31));
            // Only the low 8 bits of (rotl(x,28) + tail) ^ salt are kept.
            out[i] = (byte) (Integer.rotateLeft(x, 28) + tail ^ salt);
        }
        return out;
    }

    /**
     * Tokenizes the first 64 characters read from last to first, cutting when bits 1 and 2 of a
     * register mix are both zero.
     */
    public String[] tokenizeAlt(String text) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC790651;
        int x = 209258065;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt((max - 1) - i);
            int tries = 1;
            // Runs exactly once; tries has already been decremented to 0 when the branch compares
            // against it.
            while (tries-- > 0) {
                if ((cur + x) * 995 >= tries) {
                    cur -= x - x;
                } else {
                    // x - (x - cur) leaves x equal to cur.
                    x -= x - cur;
                }
            }
            x += x - cur;
            cur ^= Integer.rotateLeft(cur, x & 31);
            // Mixes the character into salt both as a factor and as an addend, all with wrapping
            // int arithmetic.
            salt = (((salt + (salt * c ^ (salt + c) * 635)) * cur ^ state * x) + c) * 617;
            token.append(c);
            // & 6 keeps bits 1 and 2, giving 0, 2, 4 or 6, and only 0 ends the token.
            int flag = (Integer.rotateLeft(x, 14) + salt ^ cur) & 6;
            if (flag == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same shape as prefixedCopy: a new ordered map with keys prefix + key + hex suffix and values
     * as strings, and registers carried across entries. A null source gives an empty map.
     */
    public Map<String, String> prefixedKeysHash(Map<String, String> source, String prefix) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC790661;
        int x = 209258081;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();
            // + binds tighter than ^, so mixed is x ^ (salt + hk).
            int mixed = x ^ salt + hk;
            // The two salt terms cancel, so other is just the key's hash.
            int other = salt ^ (salt ^ hk);
            Integer.lowestOneBit(hk);
            for (int j = 0; j < 3; j++) {
                cur -= Integer.bitCount(cur) ^ mixed;
            }
            x = mixed - (other - state - ((other | other) ^ other & 0x322));
            salt = other - ((x ^ cur) + Integer.rotateRight(other, other & 31));
            // + comes before ^, giving (rotl(x,20) + salt) ^ cur as the suffix value.
            String outKey = pfx + key + Integer.toHexString(Integer.rotateLeft(x, 20) + salt ^ cur);
            out.put(outKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed strings with a 0..1f hex suffix, as countStrings does, but seeds only salt
     * and x and branches on x's low bits.
     */
    public Map<String, Integer> countStringsSalted(String[] input) {
        int salt = Integer.bitCount(state) ^ 0xC790487;
        int x = 209257607;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String s = input[i];
            int h = (s == null) ? 0 : s.hashCode();
            // Parsed as x ^ salt ^ (salt + salt) before being added to salt.
            salt += x ^ salt ^ salt + salt;
            int mixed = Integer.highestOneBit(salt) ^ x;
            // Picks one of four updates from x rotated by state's low five bits.
            int mod = Integer.rotateLeft(x, state & 31) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        mixed ^= (x ^ salt) - (x + x) * 149;
                    } else {
                        x = salt << (h & 31);
                        x -= h + mixed;
                    }
                } else {
                    x -= x - h ^ (Integer.highestOneBit(mixed) ^ mixed);
                }
            } else {
                x = salt * mixed;
            }
            if ((Integer.reverseBytes(mixed) ^ x) == mixed) {
                // salt ^ (salt ^ mixed) makes salt equal to mixed.
                salt ^= salt ^ mixed;
            } else {
                mixed = (Integer.bitCount(salt) ^ x) + (salt ^ 1);
            }
            x -= salt - salt;
            String raw = input[i];
            // The suffix takes the low five bits of rotl(x,6) ^ mixed ^ salt, so a given trimmed
            // string can land under up to 32 distinct keys.
            String base = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 6) ^ mixed ^ salt) & 31);
            Integer existing = out.get(base);
            out.put(base, Integer.valueOf(existing == null ? 1 : (existing.intValue() + 1)));
        }
        return out;
    }

    /**
     * Another prefix-plus-hex-suffix copy of a string map, kept in the source's iteration order;
     * null source and prefix are handled as in prefixedCopy.
     */
    public Map<String, String> prefixedCopyRotated(Map<String, String> source, String prefix) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC790584;
        int x = 209257860;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();
            // & binds tighter than ^, so this is (cur & 0x136) ^ cur ^ (x * hk); cur | cur is just
            // cur.
            int mixed = cur & 0x136 ^ (cur | cur) ^ x * hk;
            int i = 0;
            while (i < 3) {
                // Three passes, each subtracting two masked mixes of mixed with salt and x.
                mixed -= ((mixed | salt) ^ mixed & 0x335) + ((mixed | x) ^ mixed & 0x1DF);
                i++;
            }
            x = Integer.rotateRight(x, salt & 31) ^ x;
            salt = mixed - hk;
            int sq = mixed + x * x;
            // sq - (x + sq) reduces to -x under wrapping arithmetic.
            cur = sq - (x + sq);
            // The else branch runs only when cur * salt wraps to equal salt, for example when cur
            // is 1 or salt is 0.
            if (cur * salt != salt) {
                x -= Integer.rotateLeft(x, cur & 31) + salt * salt;
                salt = Integer.rotateLeft(x, salt & 31) + Integer.rotateLeft(cur, hk & 31);
            } else {
                cur -= cur - cur;
            }
            String outKey = pfx + key + Integer.toHexString(Integer.rotateLeft(x, 28) ^ cur ^ salt);
            out.put(outKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another from input and state, through two short branch loops.
     */
    public int scrambleInt(int input) {
        int salt = state ^ input;
        int x = 209257874;
        // - binds tighter than ^, so the last term is (209257874 - salt).
        int reversed = Integer.reverseBytes(salt) ^ 0xC790592 ^ 209257874 - salt;
        int steps = 3;
        // The do/while runs three times; on each pass either reversed or x moves, depending on the
        // wrapped product.
        do {
            if (salt * reversed > salt) {
                reversed -= salt << (x & 31);
            } else {
                x ^= reversed;
            }
        } while (--steps > 0);
        // reversed cancels, so base is -input with wrapping; for example input 5 gives -5.
        int base = reversed - (input + reversed);
        int mixed = base + ((x ^ base) + (x >>> (base & 31)));
        int lead = state + mixed;
        steps = 4;
        // Four passes; the test uses lead, which stays fixed, while x or mixed changes.
        while (steps-- > 0) {
            if ((Integer.lowestOneBit(x) ^ lead) > x) {
                // The two mixed terms cancel, so mixed becomes reverseBytes(state).
                mixed ^= Integer.reverseBytes(state) ^ mixed;
            } else {
                x += mixed + lead;
            }
        }
        return lead ^ Integer.rotateLeft(x, 18) ^ mixed;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128 and divides by |salt| + 1, which
     * is at least 1. For example 2.0 with factor 6 and salt -3 gives 2.0 * 6 / 4 = 3.0. Signs are
     * kept, while NaN and infinities pass through unchanged.
     */
    public double[] scaleDoubles(double[] input) {
        int cur = state;
        int salt = Integer.bitCount(cur) ^ 0xC790684;
        int x = 209258116;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(input[i]);
            int sum = x + cur;
            salt -= sum * 317;
            int mixed = cur + (sum * 503 ^ salt * cur);
            for (int r = 0; r < 4; r++) {
                // The shift binds tighter than >=, so this compares mixed << (salt & 31) with
                // salt.
                if (mixed << (salt & 31) >= salt) {
                    salt += (mixed + mixed) * 193;
                } else {
                    x += state ^ x;
                }
            }
            cur = salt * state - (Integer.bitCount(state) ^ salt);
            x = x - (state + x - Integer.rotateLeft(x, salt & 31)) ^ state + cur;
            // Casting salt to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0) instead of overflowing.
            out[i] = input[i] * (((Integer.rotateLeft(x, 4) + salt ^ cur) & 0x7F) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (1..128) / (|salt| + 1) like scaleDoubles, but lets
     * each value's own bit pattern feed the registers.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int cur = state;
        int salt = Integer.reverseBytes(cur) ^ 0xC790484;
        int x = 209257604;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern; for 1.0
            // (0x3FF0000000000000) that is 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int mixed = (Integer.reverse(bits) ^ cur) - salt * bits;
            int t = cur - ((mixed | bits) ^ mixed & 0x3D7) ^ (x >>> (bits & 31)) + (Integer.lowestOneBit(bits) ^ mixed);
            cur = t >>> (t & 31);
            int shift = mixed & 31;
            // Tests whether the rotated x is zero or has its sign bit set.
            if (Integer.rotateLeft(x, shift) <= 0) {
                mixed = x ^ state;
            } else {
                x = x + x - (x << shift);
            }
            salt = ((x | x) ^ x & 0x1E3) + mixed;
            out[i] = input[i] * (((Integer.rotateLeft(x, 11) ^ cur ^ salt) & 0x7F) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Fills six counters from the first 64 characters, read from last to first. Each character
     * adds 1 to 4 to one slot, so the total lies between n and 4n for n characters; for example
     * "ab" gives a total of 2 to 8, and empty text gives all zeros.
     */
    public int[] charHistogram(String text) {
        int cur = state;
        int salt = Integer.bitCount(cur) ^ 0xC79045E;
        int x = 209257566;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < max; i++) {
            char c = text.charAt((max - 1) - i);
            int mixed = salt + (cur - salt + (cur ^ state));
            // Arithmetic shift by the char's low five bits, then the low two bits choose the
            // branch.
            int mod = (cur >> (c & 31)) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    x += (cur | state) ^ cur & 0x124;
                } else {
                    cur += Integer.rotateLeft(cur, state & 31);
                }
            } else {
                x = (x + mixed) * 353 ^ Integer.rotateLeft(x, x & 31);
            }
            salt = mixed ^ state * x - (cur >> (x & 31));
            int r = 2;
            // Runs twice, for r = 2 and 1.
            do {
                if ((x >>> (cur & 31)) <= 27) {
                    x = cur - c + (x & 0x122 ^ (x | x));
                } else {
                    salt -= Integer.bitCount(cur) ^ x;
                }
            } while (--r > 0);
            int t = x ^ (x - state ^ (x + c) * 75);
            x = t - (salt - c + Integer.rotateLeft(salt, t & 31));
            // Clearing the sign bit keeps the index in 0..5; without it a value like -7 would give
            // -7 % 6 = -1, which is not a valid index.
            int slot = (Integer.rotateLeft(x, 16) ^ cur ^ salt) & Integer.MAX_VALUE;
            out[slot % 6] += (salt & 3) + 1;
        }
        return out;
    }

    /**
     * Groups up to 32 values into at most 9 lists keyed 0..8, in the order the buckets were first
     * seen. Each list stores v ^ salt rather than v, in input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC7903A2;
        int x = 209257378;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = input[i];
            // - binds tighter than ^, so mixed is x ^ (salt - v).
            int mixed = x ^ salt - v;
            int spread = cur ^ salt ^ salt * mixed;
            // Parsed as (spread & 0xBA) ^ (spread | mixed).
            cur = spread & 0xBA ^ (spread | mixed);
            x = mixed ^ (mixed - cur ^ (salt + mixed) * 545);
            salt = (x >> (v & 31)) + (salt ^ cur);
            int r = 3;
            // Three passes, each folding x's high bits into its low bits and then feeding x into
            // salt.
            while (r-- > 0) {
                x ^= x >>> (cur & 31);
                salt ^= (x + cur) * 679;
            }
            // The sign bit is cleared before % 9, so buckets are 0..8; for example a masked value
            // of 20 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(x, 24) ^ cur ^ salt) & Integer.MAX_VALUE) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Recovering v from a stored entry needs the salt in effect at that step.
            list.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Counts the first 32 trimmed strings under keys with a 0..1f hex suffix, as countStrings
     * does, seeding x from state's bit count.
     */
    public Map<String, Integer> countKeys(String[] input) {
        int cur = state;
        int x = Integer.bitCount(cur) ^ 0xC7903DF;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = input[i];
            // & binds tighter than ^, so h is x - ((hash | x) ^ (x & 0x203)); a null string hashes
            // as 0.
            int h = x - (((s == null ? 0 : s.hashCode()) | x) ^ x & 0x203);
            int shift = h & 31;
            // The old cur cancels, so the net result is cur = h - rotl(old cur, shift).
            cur += h - cur - Integer.rotateLeft(cur, shift);
            int r = 4;
            do {
                int t = cur ^ Integer.bitCount(state);
                // Runs four times, each pass adding the same state and shift terms to cur ^
                // bitCount(state).
                cur = t + (209257439 + state) * 399 + ((state ^ 0xC7903DF) + Integer.rotateRight(209257439, shift));
            } while (--r > 0);
            x = h + (((cur | 0xC7903DF) ^ cur & 0x20C) + (h - 209257439));
            String raw = input[i];
            String base = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(209257439, 10) ^ cur ^ x) & 31);
            Integer existing = out.get(base);
            out.put(base, Integer.valueOf(existing == null ? 1 : (existing.intValue() + 1)));
        }
        return out;
    }

    /**
     * Like bucketByModulo, but with 7 buckets (0..6) held in a TreeMap, so iteration runs in
     * ascending bucket order.
     */
    public Map<Integer, List<Integer>> bucketTreeByModulo(int[] input) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC7905F9;
        int x = 209257977;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = input[i];
            Integer.rotateRight(salt, cur & 31);
            for (int r = 0; r < 2; r++) {
                // With x ^ x equal to 0, each pass sets cur to 2 * cur - state, and it runs twice.
                cur += cur - state - (x ^ x);
            }
            int mixed;
            // The first branch runs only when the wrapped (salt + cur) * 353 equals cur.
            if ((salt + cur) * 353 == cur) {
                int t = x ^ (cur * salt ^ salt - salt);
                mixed = salt + (salt - t - (t & 0x12E ^ (state | t)));
            } else {
                mixed = salt + ((cur + v) * 403 - (Integer.lowestOneBit(state) ^ salt));
            }
            x = state + cur ^ (Integer.reverse(v) ^ mixed);
            salt = mixed + (Integer.highestOneBit(v) ^ x ^ ((cur | v) ^ cur & 0x1EE));
            cur += (Integer.lowestOneBit(v) ^ cur) + (x >>> (x & 31));
            // Clearing the sign before % 7 keeps the slot in 0..6.
            int slot = ((Integer.rotateLeft(x, 31) ^ cur ^ salt) & Integer.MAX_VALUE) % 7;
            List<Integer> list = out.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                out.put(slot, list);
            }
            list.add(Integer.valueOf(v ^ salt));
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long; each element's halves are xored into an int
     * that sets the rotate amount for the step.
     */
    public long foldLongsMix(long[] input) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC7903C2;
        int x = 209257410;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            long v = input[i];
            int folded = (int) (v ^ (v >>> 32));
            Integer.highestOneBit(cur);
            Integer.bitCount(cur);
            for (int r = 0; r < 3; r++) {
                // x does not change in this loop, so the same x ^ (x & 0xCA) is subtracted three
                // times.
                cur -= (x | x) ^ x & 0xCA;
            }
            int shift = folded & 31;
            // Parsed as cur ^ (rotl(x, shift) - rotr(cur, state & 31)).
            int mixed = cur ^ Integer.rotateLeft(x, shift) - Integer.rotateRight(cur, 31 & state);
            for (int r = 0; r < 4; r++) {
            }
            // The arithmetic shift keeps salt's sign in x.
            x = salt >> shift;
            // Expands to t = mixed - mixed^2 + 2 * mixed, wrapping.
            int t = mixed - (mixed * mixed - (mixed + mixed));
            cur = t ^ (x + t) * 653 - (salt ^ salt);
        }
        return ((long) (Integer.rotateLeft(x, 31) + salt ^ cur) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Visits up to 16 rows and, in each non-null row, its first 16 entries from right to left. For
     * a 20-long row it reads indices 15 down to 0; a null input or null row adds nothing.
     */
    public long mix2D(int[][] input) {
        int cur = state;
        int salt = Integer.bitCount(cur) ^ 0xC7903A6;
        int x = 209257382;
        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = input[r][(cols - 1) - c];
                    int mixed = salt + ((Integer.reverseBytes(cur) ^ x) - (Integer.highestOneBit(salt) ^ salt));
                    int shift = cur & 31;
                    // mod is 0 to 3 and selects one of the register updates.
                    int mod = Integer.rotateLeft(cur, shift) & 3;
                    if (mod != 0) {
                        if (mod != 1) {
                            if (mod != 2) {
                                if (mod != 3) {
                                    cur += mixed - state ^ cur >>> shift;
                                } else {
                                    mixed ^= (cur ^ x) - Integer.rotateRight(mixed, x & 31);
                                }
                            } else {
                                x = x ^ mixed ^ v + cur;
                            }
                        } else {
                            mixed = (mixed ^ x) + (Integer.reverse(mixed) ^ mixed);
                        }
                    } else {
                        x = x * x + state * x;
                    }
                    salt = mixed + (cur + x);
                    // cur is rebuilt from x alone, so the previous cur feeds the result only
                    // through salt.
                    cur = (x + x) * 199;
                    x ^= cur * cur ^ cur - salt;
                }
            }
        }
        // The high word is (rotl(x,1) + salt) ^ cur; the low word is x zero-extended.
        return ((long) (Integer.rotateLeft(x, 1) + salt ^ cur) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Emits one character per input character for the first 64, so the output length is
     * min(length, 64). A null input gives the empty string.
     */
    public String hashStringChars(String input) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC7903FC;
        int x = 209257468;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < max) {
            char c = input.charAt(i);
            // Parsed as salt ^= (salt | x) ^ (salt & 0x2F3).
            salt ^= (salt | x) ^ salt & 0x2F3;
            int mixed = x - ((Integer.bitCount(cur) ^ x) + state * salt) + c;
            for (int k = 0; k < 2; k++) {
                // Two passes that each add a doubled, scaled mixed and a bit-count term to salt.
                salt += (mixed + mixed) * 167 + (Integer.bitCount(salt) ^ salt);
            }
            int t = mixed - state * cur;
            int u = t - salt ^ (Integer.bitCount(cur) ^ t);
            x = u & 0x125 ^ (u | cur) ^ salt + u;
            int mix = (Integer.rotateLeft(x, 15) + salt) ^ cur;
            mix &= 63;
            // & 63 gives 0..63 and + 32 shifts that to 32..95, so every character is printable
            // ASCII from space (32) to underscore (95).
            mix += 32;
            sb.append((char) mix);
            i += 1;
        }
        return sb.toString();
    }

    /**
     * Maps one int to another from input and state: three update passes, then two more that feed
     * tail into lead and m2.
     */
    public int mixCascade(int input) {
        int salt = state ^ input;
        int x = 209257672;
        int mixed = Integer.reverse(salt) ^ 0xC7904C8;
        int steps = 3;
        // The post-decrement test runs three passes.
        while (steps-- > 0) {
            x -= mixed + state + (x ^ input);
            salt -= state * mixed + (salt + mixed);
        }
        int lead = x + ((mixed | x) ^ mixed & 0x5B);
        int m2 = (salt | lead) ^ salt & 0x220 ^ mixed;
        int tail = salt - (Integer.highestOneBit(state) ^ lead);
        for (int k = 0; k < 2; k++) {
            lead -= tail;
            m2 ^= m2 - lead;
        }
        // Parsed as tail ^ (rotl(lead,27) - m2).
        return tail ^ Integer.rotateLeft(lead, 27) - m2;
    }

    /**
     * Maps one int to another by folding a three-entry table of derived terms into x.
     */
    public int mixArray(int input) {
        int[] as = new int[3];
        int salt = state ^ input;
        int reversed = Integer.reverse(salt);
        int x = 209257658;
        int scaled = 209257658 * input;
        int lead = salt - (((0xC7904BA | state) ^ 0xA0) + scaled);
        int shift = input & 31;
        int spread = lead >> shift ^ (reversed ^ 0xC7904BA) >>> shift;
        // spread cancels under xor, so mid equals lead.
        int mid = spread ^ (spread ^ lead);
        int tail = lead ^ ((mid | mid) ^ mid & 0x7C);
        as[0] = (mid + 209257658) * 299;
        as[1] = mid - state;
        as[2] = scaled;
        int k = 0;
        while (k < as.length) {
            // Each pass subtracts one table entry plus tail + 2 * tail * 653 from x, working
            // through entries 0 to 2.
            x -= as[k] + tail + (tail + tail) * 653;
            k++;
        }
        return tail ^ Integer.rotateLeft(x, 19) + mid;
    }

    /**
     * Hashes the first 64 characters with a seed; seed and state are xored together, so swapping
     * their values gives the same start. Null or empty input returns a mix of the starting values
     * only.
     */
    public int hashWithSeed(String input, int seed) {
        int salt = seed ^ state;
        int x = 209257335;
        int mixed = Integer.reverse(salt) ^ 0xC790377;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = input.charAt(i);
            salt = (mixed ^ c) + ((x + x) * 257 - (x + c));
            // Arithmetic right shift of salt by mixed's low five bits; only results of 22 or less
            // advance mixed here.
            if ((salt >> (mixed & 31)) <= 22) {
                mixed += Integer.rotateLeft(mixed, state & 31);
            }
            int t = (Integer.highestOneBit(state) ^ salt) + Integer.rotateRight(salt, c & 31);
            mixed -= (t ^ salt) - (salt >>> (state & 31));
            int u = t - (mixed ^ t ^ ((state | t) ^ t & 0x33C));
            int w = u - (Integer.rotateLeft(salt, u & 31) + ((mixed | salt) ^ mixed & 0x104));
            x = salt - state ^ w;
        }
        int wobble = Integer.rotateLeft(x, 27);
        // - binds tighter than ^, so the result is (wobble - mixed) ^ salt.
        return wobble - mixed ^ salt;
    }

    /**
     * Subtracts each packed word from acc, so out[i] is the negated running sum; words 5 and 7
     * would give [-5, -12], wrapping on overflow.
     */
    public long[] negatedCumulative(int[] input) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC7904C5;
        int x = 209257669;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            salt += (cur | salt) ^ cur & 0x2CB;
            x -= v;
            cur ^= salt + x + ((x | salt) ^ x & 0x206);
            int r = 4;
            // With r starting at 4, the do/while runs four passes.
            do {
                x = (x ^ salt) - ((salt | salt) ^ salt & 0x227);
                // x - x cancels, so cur becomes -(cur + x).
                cur = x - x - (cur + x);
            } while (--r > 0);
            acc -= ((long) (Integer.rotateLeft(x, 27) ^ cur ^ salt) << 32) ^ (x & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Xor-accumulates packed words as mixIntsToLongs does, with a four-way branch chosen by the
     * low two bits of cur - salt.
     */
    public long[] accumulateLongsAlt(int[] input) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC7903C7;
        int x = 209257415;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            salt ^= cur >> (state & 31);
            // salt ^ salt cancels, leaving cur + ((salt | x) ^ (salt & 0x1D0)).
            int mixed = cur + (salt ^ salt ^ ((salt | x) ^ salt & 0x1D0));
            cur = Integer.rotateRight(salt, mixed & 31) - (mixed ^ x);
            for (int r = 0; r < 3; r++) {
                cur -= Integer.rotateRight(x, state & 31);
                salt = ((x | x) ^ x & 0x15E) + (x + cur) * 449;
            }
            // Low two bits of cur - salt: 0 rotates x into cur, 1 rebuilds x, 2 rebuilds cur, and
            // 3 sets salt to x ^ v.
            int mod = (cur - salt) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        salt = x ^ v;
                    } else {
                        cur = (x >> (cur & 31)) - Integer.rotateLeft(salt, state & 31) ^ cur;
                    }
                } else {
                    x = cur * salt - (salt + cur);
                }
            } else {
                cur += Integer.rotateRight(x, v & 31);
            }
            acc ^= ((long) (Integer.rotateLeft(x, 8) - salt ^ cur) << 32) ^ (x & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to a byte, with the byte's low five bits setting one
     * rotation of salt.
     */
    public byte[] mixBytesRotate(byte[] input, int key) {
        int salt = key ^ state;
        int x = 209258282;
        int mixed = Integer.bitCount(salt) ^ 0xC79072A;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte b = input[i];
            mixed += ((salt | x) ^ salt & 0x18C) - (mixed - state);
            // b & 31 uses the sign-extended byte's low five bits, so (byte) -1 rotates by 31.
            salt = (salt << (x & 31) ^ Integer.rotateLeft(salt, b & 31)) + (Integer.bitCount(mixed) ^ mixed);
            x = (x << (mixed & 31)) + (x - salt);
            Integer.rotateLeft(mixed, x & 31);
            Integer.lowestOneBit(b);
            for (int r = 0; r < 3; r++) {
                salt -= x - salt ^ (Integer.reverse(mixed) ^ x);
            }
            // Keeps the low 8 bits of (rotl(x,1) + mixed) ^ salt.
            out[i] = (byte) (Integer.rotateLeft(x, 1) + mixed ^ salt);
        }
        return out;
    }

    /**
     * Tokenizes the first 64 characters in text order and closes a token whenever the low bit of
     * the register mix is 0.
     */
    public String[] tokenizeByParity(String text) {
        int cur = state;
        int salt = Integer.reverseBytes(cur) ^ 0xC7903DB;
        int x = 209257435;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            // x ^ x is 0, so t is cur.
            int t = cur + (x ^ x);
            int u = t + (t << (x & 31));
            int w = x ^ (salt - u ^ u >>> (u & 31));
            x = w + (Integer.bitCount(state) ^ w);
            cur = u + salt;
            salt = (x + x) * 265 - (salt ^ x);
            token.append(c);
            int bit = Integer.rotateLeft(x, 5) ^ cur ^ salt;
            if ((bit & 1) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            out.add(token.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Buckets up to 32 values into a TreeMap keyed 0..11 and walks the input from last to first,
     * so each list holds values in reverse input order. It stores v ^ salt.
     */
    public Map<Integer, List<Integer>> bucketReverse(int[] input) {
        int cur = state;
        int salt = Integer.reverseBytes(cur) ^ 0xC79047A;
        int x = 209257594;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int i = 0;
        while (i < count) {
            int v = input[(count - 1) - i];
            int shift = salt & 31;
            int t = Integer.rotateLeft(salt, shift) + Integer.rotateRight(x, v & 31);
            int r = 3;
            // Three passes that mix cur with rotated salt; salt stays fixed inside the loop.
            do {
                int m = cur ^ Integer.rotateLeft(salt, state & 31);
                cur = m - state * m;
            } while (--r > 0);
            int mixed = (salt ^ Integer.rotateRight(cur, shift)) + (t + v ^ cur + t);
            cur ^= t - t;
            int mixedShift = mixed & 31;
            x = (cur >>> mixedShift) + (state + mixed) * 875 ^ t;
            // Branches on whether cur ^ x exceeds 12, as a signed comparison.
            if ((cur ^ x) > 12) {
                cur ^= cur >>> (cur & 31);
                salt = mixed + (cur + cur);
            } else {
                salt = mixed - (x >>> mixedShift);
            }
            // The sign bit is cleared before % 12, so buckets are 0..11.
            int bucket = ((Integer.rotateLeft(x, 6) - salt ^ cur) & Integer.MAX_VALUE) % 12;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ salt));
            i += 1;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (1..128) / (|salt| + 1), as in scaleDoubles, with the
     * step chosen by the low two bits of salt ^ cur.
     */
    public double[] scaleDoublesRatio(double[] input) {
        int cur = state;
        int salt = Integer.bitCount(cur) ^ 0xC790376;
        int x = 209257334;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bitsInt = (int) Double.doubleToLongBits(input[i]);
            int mod = (salt ^ cur) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        cur = cur * salt + (Integer.lowestOneBit(cur) ^ salt);
                    } else {
                        int twice = cur + cur;
                        salt += twice * 807 ^ twice * 957;
                    }
                } else {
                    x += (x ^ state) + (salt << (state & 31));
                }
            } else {
                salt = (salt + salt) * 691;
            }
            int low = x ^ Integer.lowestOneBit(state);
            int mixed = low - (salt + state) * 83;
            cur ^= salt ^ mixed;
            x = mixed + (mixed - state ^ (cur + mixed) * 561);
            int blend = salt ^ cur * salt + (x - cur);
            for (int r = 0; r < 2; r++) {
                if (x + cur < cur) {
                    blend -= Integer.rotateRight(x, blend & 31);
                } else {
                    x += ((blend | x) ^ blend & 0x2F6) + (blend - r);
                }
            }
            // The input's bits reach salt only here, after this step's factor registers are set,
            // so each value affects the scaling of later values.
            salt = blend + (Integer.reverseBytes(bitsInt) ^ x);
            out[i] = input[i] * (((Integer.rotateLeft(x, 19) - salt ^ cur) & 0x7F) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Builds a new MixHasher2 on every call and scrambles its scrambleInt(input) result with
     * state, so the output depends on what that method returns.
     */
    public int scrambleViaHelper(int input) {
        MixHasher2 helper = new MixHasher2();
        int base = helper.scrambleInt(input);
        int salt = state ^ base;
        int reversed = Integer.reverse(salt) ^ 0xC79040A;
        int mixed = salt ^ 0xC790402;
        // + binds tighter than ^, giving reversed ^ (418514954 + reversed).
        int spread = reversed ^ 418514954 + reversed;
        int joined = 0xC79040A | mixed;
        int tail;
        // tail is nonzero only on this branch, when (joined ^ 0xA) is at most base.
        if ((joined ^ 0xA) <= base) {
            int t = (base + 209257482) * 53 ^ spread;
            tail = t + (t + t);
        } else {
            tail = 0;
        }
        // Parsed as (mixed - ((mixed & 0x144) ^ joined)) ^ (rotl(209257482,29) - tail).
        return mixed - (mixed & 0x144 ^ joined) ^ Integer.rotateLeft(209257482, 29) - tail;
    }

    /**
     * Adds packed words into acc, so out[i] is a wrapping prefix sum, one entry per input value up
     * to 32.
     */
    public long[] accumulateLongsChain(int[] input) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC790496;
        int x = 209257622;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int mixed = x + (cur << (x & 31));
            int r = 0;
            // The post-increment test runs two passes, for r = 0 and 1.
            while (r++ < 2) {
                if ((Integer.lowestOneBit(mixed) ^ salt) < salt) {
                    cur -= salt + cur ^ salt * v;
                } else {
                    cur += state ^ cur ^ Integer.rotateRight(cur, cur & 31);
                }
            }
            int t = mixed + (mixed - state);
            int low = Integer.lowestOneBit(state) ^ t;
            // Parsed as t ^ (low - (cur + state) * 207).
            x = t ^ low - (cur + state) * 207;
            cur -= Integer.rotateLeft(cur, state & 31) + ((x | salt) ^ x & 0x2C2);
            salt += x - v - x * cur;
            acc += ((long) (Integer.rotateLeft(x, 10) - salt ^ cur) << 32) ^ (x & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one int per input value (up to 32), each depending on earlier values through cur,
     * salt and x.
     */
    public int[] mixIntArray(int[] input) {
        int cur = state;
        int salt = Integer.reverseBytes(cur) ^ 0xC79065C;
        int x = 209258076;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int[] table = new int[2];
            // The table is rebuilt per element from the current x, so both entries reflect the
            // previous step.
            table[0] = (state + x) * 261;
            int shift = salt & 31;
            table[1] = Integer.rotateRight(x, shift);
            for (int j = 0; j < 2; j++) {
                x += x - table[j] + (cur << shift);
            }
            salt += state * cur + v;
            int t = cur + Integer.rotateLeft(salt, cur & 31);
            // Doubles x, shifting its bits left by one before cur is rebuilt.
            x += x;
            cur = (t & 0x2E0 ^ (state | t)) + ((x | salt) ^ x & 0x347);
            // Parsed as (rotl(x,20) - salt) ^ cur.
            out[i] = Integer.rotateLeft(x, 20) - salt ^ cur;
        }
        return out;
    }

    /**
     * Counts trimmed strings under keys with a 0..1f hex suffix, like countStrings, but the
     * registers ignore the strings' hashes.
     */
    public Map<String, Integer> countSuffixed(String[] input) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC790629;
        int x = 209258025;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = input[i];
            int h = (s == null) ? 0 : s.hashCode();
            Integer.rotateRight(salt, h & 31);
            int r = 0;
            while (r++ < 2) {
                // Two passes of (salt & 0x3DA) ^ (state | salt).
                salt = salt & 0x3DA ^ (state | salt);
            }
            r = 0;
            while (r++ < 3) {
                cur -= state;
                salt += (x + cur) * 223;
            }
            salt ^= salt - x ^ (x ^ cur);
            cur = (cur + state) * 621 - (Integer.reverseBytes(x) ^ x);
            // Multiplying x by salt, with wrapping, chains x into the next element's salt update.
            x *= salt;
            String raw = input[i];
            String base = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 4) ^ cur ^ salt) & 31);
            Integer existing = out.get(base);
            out.put(base, Integer.valueOf(existing == null ? 1 : (existing.intValue() + 1)));
        }
        return out;
    }

    /**
     * Maps one int to another from input and state.
     */
    public int mixRotate(int input) {
        int salt = state ^ input;
        int x = 0xC7904D9 ^ Integer.reverse(salt);
        // Rotating zero gives zero, so r starts at 0 whatever input is.
        int r = Integer.rotateLeft(0, input & 31);
        int k = 0;
        while (k < 4) {
            // With r at 0, salt * r is 0, so this branch depends on whether x is non-negative.
            if (salt * r <= x) {
                salt += r + x + (x ^ input);
            } else {
                r >>>= salt & 31;
            }
            k++;
        }
        int acc = salt + (Integer.rotateLeft(r, salt & 31) ^ Integer.rotateLeft(salt, x & 31));
        int steps = 3;
        while (steps-- > 0) {
            // Takes the first branch unless the wrapped (acc + r) * 867 equals exactly 24.
            if ((acc + r) * 867 != 24) {
                x = (x >> (state & 31)) - (x ^ Integer.highestOneBit(input));
            } else {
                x ^= (Integer.bitCount(x) ^ acc) - (x << (acc & 31));
            }
        }
        // Shifts acc by state's low five bits, xors in r, then rotates the result left by 26.
        int mixed = Integer.rotateLeft(acc << (state & 31) ^ r, 26);
        return mixed ^ (acc ^ acc << (acc & 31)) ^ x;
    }

    /**
     * Same row and column traversal as mix2D (up to 16 by 16, each row right to left, null rows
     * skipped), with a different update chain.
     */
    public long mix2DReverse(int[][] input) {
        int cur = state;
        int salt = Integer.reverse(cur) ^ 0xC79059D;
        int x = 209257885;
        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        for (int r2 = 0; r2 < rows; r2++) {
            int[] row = input[r2];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c2 = 0; c2 < cols; c2++) {
                    int v = input[r2][(cols - 1) - c2];
                    salt = Integer.rotateRight(salt, v & 31);
                    for (int r = 0; r < 3; r++) {
                        salt += cur * cur;
                        // x is overwritten on each pass, so only the last pass (r = 2) decides it.
                        x = (salt ^ r) + (cur << (r & 31));
                    }
                    int mixed = x - ((state + x) * 369 + (x ^ x));
                    cur ^= (salt + salt) * 311 + ((mixed | v) ^ mixed & 0x41);
                    for (int r = 0; r < 3; r++) {
                        salt += Integer.highestOneBit(salt) ^ cur;
                    }
                    // Parsed as mixed ^ ((mixed >>> (salt & 31)) - (mixed - v)).
                    x = mixed ^ (mixed >>> (salt & 31)) - (mixed - v);
                }
            }
        }
        return ((long) (Integer.rotateLeft(x, 27) ^ cur ^ salt) << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Emits one printable character (32..95) per input character for the first 64, reading them
     * from last to first, so the output's first character comes from the last input character.
     */
    public String hashStringReverse(String input) {
        int cur = state;
        int salt = Integer.reverseBytes(cur) ^ 0xC7903A1;
        int x = 209257377;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < max) {
            char c = input.charAt((max - 1) - i);
            salt -= Integer.rotateLeft(x, salt & 31) + (x - state);
            int shifted;
            int twisted;
            // The arithmetic shift binds tighter than >, so this compares cur >> (salt & 31) with
            // x.
            if (cur >> (salt & 31) > x) {
                cur = Integer.rotateRight(cur, cur & 31);
                shifted = x << (c & 31);
                twisted = Integer.reverseBytes(cur) ^ cur;
            } else {
                shifted = x - x;
                twisted = (salt + c) * 831;
            }
            x ^= Integer.rotateLeft(x, (cur - (shifted + twisted)) & 31);
            int shift = x & 31;
            cur = (salt << shift) - (salt - c) - (salt + x + ((x | salt) ^ x & 0x1FE));
            Integer.rotateLeft(x, shift);
            for (int k = 0; k < 4; k++) {
                // When shift is 0 the first pass xors cur with itself, so cur becomes 0 and stays
                // 0.
                cur ^= cur >>> shift;
            }
            // Only the low six bits survive, and adding 32 maps them onto characters 32 to 95.
            int mix = (Integer.rotateLeft(x, 16) ^ cur ^ salt) & 63;
            mix += 32;
            sb.append((char) mix);
            i += 1;
        }
        return sb.toString();
    }
}
