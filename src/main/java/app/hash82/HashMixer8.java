/*
 * Deterministic bit-mixing routines that turn ints, longs, byte and int arrays, strings, string
 * maps and int matrices into hashes, suffixed key copies, printable-character strings, text
 * segments, sorted arrays and bucket counts, all seeded from the public int field state. Each
 * method copies state, often XORed with an argument, into locals and runs wrapping 32-bit
 * arithmetic, rotations and value-driven branches over a bounded prefix of the input: 32 elements,
 * 64 characters or 16 by 16 cells. Null arrays, strings and maps are treated as empty. No method
 * writes the field, so one state value drives all outputs, and changing it changes every result.
 */
package app.hash82;

import app.hash114.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class HashMixer8 {
    /**
     * Seed for every method. It is public and non-final, so a caller that assigns it changes all
     * later results. The methods that mutate a local named state work on a shadowing copy and
     * leave this field as it is.
     */
    public int state = 449499;
    public final long salt;

    /**
     * Only salt is set here; state keeps its field initializer, so two fresh instances produce
     * identical outputs.
     */
    public HashMixer8() {
        salt = 667669301L;
    }

    /**
     * Returns one long per input element, for at most the first 32 elements. Each slot is the XOR
     * of the contributions of every element up to and including it, so result[i] ^ result[i - 1]
     * isolates element i's contribution. A null or empty array yields a zero-length array.
     */
    public long[] mixLongs(int[] values) {
        int newstate;
// Working copy of the seed; the loop below mutates this local, never the field.
newstate = state;
        int reversed = Integer.reverse(newstate);
        int lag2 = 667669789;
        int lag1 = reversed ^ 0x27cbd51d;
        
        // Inputs longer than 32 are truncated silently, so two arrays that agree on their first 32
        // values give identical results.
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[limit];
        long acc = 0L;
        
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            // The low five bits of the value become a rotation distance, e.g. v = 37 gives rot = 5
            // and v = -1 gives rot = 31.
            int rot = v & 0x1F;
            newstate -= newstate ^ v ^ Integer.rotateLeft(lag1, rot);
            // Re-reads the field, which holds the same value on every pass because nothing here
            // assigns it.
            int current = state;
            lag2 ^= (current | lag1) ^ lag1 & 0x294 ^ (lag1 ^ current);
            int doubled = newstate + newstate;
            lag1 -= lag1 >> (lag1 & 0x1F) ^ doubled * 787;
            
            // choose operation
            int opchoice = Integer.rotateLeft(lag2, rot) & 0x03;
            // The & 0x03 mask keeps the selector in 0..3, one case for each value, and rot ties
            // the choice to the current element.
            switch (opchoice) {
                case 0 -> lag2 ^= (lag2 << (lag1 & 0x1F)) - (lag1 ^ newstate);
                case 1 -> newstate += (lag2 + newstate) * 5;
                case 2 -> newstate ^= doubled - (state + lag2) * 641;
                case 3 -> lag2 ^= (state ^ lag1) - lag2 * lag1;
                default -> lag2 ^= (Integer.reverse(state) ^ lag1) - (v ^ lag1);
            }
            // small mixing chain (int-based)
            for (int t = 2; t > 0; t--) {
                if ((lag2 ^ lag1) != newstate) {
                    lag1 -= lag2 - lag1 + (Integer.highestOneBit(newstate) ^ lag2);
                } else {
                    lag2 += lag1 - newstate;
                }
            }
            // scale to long entropy by XOR-accumulating shifted 32-bit blocks
            int block = Integer.rotateLeft(lag2, 11) - lag1 ^ newstate;
            // High word comes from block, low word from lag2 read unsigned. Without the
            // 0xFFFFFFFFL mask a negative lag2 such as -1 would sign-extend and set all 64 bits,
            // wiping out block's high word.
            long contribution = ((long) block << 32) ^ (lag2 & 0xFFFFFFFFL);
            // Running XOR accumulator that makes each stored value a prefix XOR of the
            // contributions so far.
            acc ^= contribution;
            result[idx] = acc;
        }
        return result;
    }


    /**
     * Returns a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * a running mix of the key hashes. The running lag values carry across entries, so the suffix
     * for a key depends on every key before it in the input's iteration order. If two generated
     * keys coincide, the later put overwrites the earlier one and the output has fewer entries
     * than the input.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int newstate = state;
        int lag1 = Integer.reverseBytes(newstate) ^ 0x27cbd520;
        int lag2 = 667669792;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map at once, before the prefix is looked at.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which then hashes and appears
            // in the new key like any other string.
            String key = String.valueOf(e.getKey());
            // small int mixing from the key hash
            int h = key.hashCode();
            lag1 -= (Integer.lowestOneBit(h) ^ lag2) + Integer.rotateRight(lag1, state & 0x1F);
            int sum = lag2 + newstate;
            int v;
            // The product may overflow and wrap, so the branch taken is not monotonic in sum.
            if (sum * 235 >= newstate) {
                lag1 += lag1 >> (state & 0x1F);
                v = sum - Integer.rotateLeft(lag2, newstate & 0x1F);
            } else {
                v = newstate ^ Integer.bitCount(h);
            }
            int w = (lag1 + v) * 217 - ((lag1 | v) ^ lag1 & 0x25) ^ v;
            // additional small mixing
            for (int i = 3; i > 0; i--) {
                if (lag1 + newstate != i) {
                    newstate -= (lag1 + w) * 729 - lag1 * w;
                } else {
                    w -= w * i + (lag1 + i) * 993;
                }
            }
            // lag2 feeds the next entry's mixing, chaining the entries together.
            lag2 = w ^ w << (w & 0x1F);
            // Integer.toHexString writes the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters.
            String newKey = key + Integer.toHexString(Integer.rotateLeft(lag2, 8) - lag1 ^ newstate);
            // Values are stringified the same way, so a null value is stored as "null".
            out.put(prefix + newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters of s under a caller key XORed with state. A null
     * string hashes like the empty string, and then the loop is skipped and the result comes from
     * the initial values alone.
     */
    public int hashString(String s, int key) {
        int newstate = key;
        newstate ^= state;
        int lag2 = Integer.reverseBytes(newstate) ^ 0x27cbd448;
        int lag1 = 667669576;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                // lag2 - state differs from lag2 exactly when state is nonzero, so for a given
                // instance all four passes take the same branch.
                if (lag2 - state != lag2) {
                    lag1 ^= newstate - lag2 ^ (lag1 ^ newstate);
                } else {
                    lag1 += (lag2 | lag1) ^ lag2 & 0x93;
                }
            }
            int v = lag2 - (newstate + lag1);
            v = v - (newstate + v) * 583;
            lag1 += v - lag1 ^ (v + newstate) * 629;
            // mix into lag2 using input char
            lag2 = v - c * newstate;
        }
        return Integer.rotateLeft(lag1, 11) ^ newstate ^ lag2;
    }

    /**
     * Produces one output character per input character, at most 64, each in the range 32..95
     * (space to underscore) because it is 32 plus a 6-bit value. acc keeps its initial copy of
     * state all through the loop.
     */
    public String mixChars(String s) {
        int acc = state;
        int newstate = Integer.reverseBytes(acc) ^ 0x27cbd365;
        int lag1 = 667669349;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // The character enters through diff, which then flows into mixed, spread and newstate.
            int diff = lag1 - ch;
            int current = state;
            int mixed = newstate - (diff ^ (lag1 + current) * 447);
            int spread = (Integer.reverseBytes(current) ^ mixed) + (lag1 + mixed);
            newstate = mixed ^ acc + spread;
            // mixing chain
            for (int t = 2; t > 0; t--) {
                // Two passes that fold acc and newstate into spread before the next pair of steps.
                int step = spread + (acc * spread - (state ^ newstate));
                spread = step + ((step | acc) ^ step & 0x1a4);
            }
            for (int k = 0; k < 2; k++) {
                newstate ^= acc >>> (newstate & 0x1F);
                // acc - acc is zero, so spread becomes the rotation of newstate on each pass.
                spread = acc - acc ^ Integer.rotateRight(newstate, state & 0x1F);
            }
            // The subtraction terms cancel to zero, so lag1 ends up equal to spread and carries it
            // to the next character.
            lag1 = acc - acc - (spread ^ spread) ^ spread;
            int h8 = Integer.rotateLeft(lag1, 25);
            // Keeps six bits, 0..63, so the appended character stays printable ASCII.
            int b = (h8 ^ acc ^ newstate) & 0x3F;
            sb.append((char)(32 + b));
        }
        return sb.toString();
    }

    /**
     * Mixes the pair into folded words fa..fd, computes the greatest common divisor of two
     * positive values derived from |a| and |b|, and XORs that divisor with a fold of fb, fc and
     * fd.
     */
    public long mixPair(int a, int b) {
        int newstate = a ^ b;
        newstate ^= state;
        int seedA = 667670193;
        int seedB = Integer.bitCount(newstate) ^ 0x27cbd6b1;
        // tiny mixing
        for (int k = 0; k < 2; k++) {
            // The product can overflow, so this comparison can go either way for large seedB.
            if ((seedB + k) * 551 <= seedB) {
                // seedA ^ seedA is zero, so this branch leaves seedA unchanged.
                seedA -= seedA ^ seedA;
            } else {
                seedA ^= Integer.rotateRight(newstate, seedB & 0x1F) + (Integer.lowestOneBit(seedA) ^ newstate);
            }
        }
        // fold into values and do small avalanche
        int fa = (state + newstate) * 717 - (Integer.reverse(newstate) ^ seedA);
        int current = state;
        int prod = seedA * current;
        int fb = Integer.lowestOneBit(current) ^ seedB + (seedB ^ fa ^ fa + fa) ^ (fa + current) * 851;
        int fc;
        // Wrapping multiplication decides the branch, so a positive fa does not guarantee the
        // first arm.
        if (fa * prod >= prod) {
            fc = fa + prod;
        } else {
            fc = fa ^ (Integer.highestOneBit(fb) ^ fb);
        }
        int fd = (fc ^ prod) + (prod + fb) * 283 ^ prod;
        // Widening to long before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE),
        // giving 2147483648. Adding the low byte of fc plus 1 makes x at least 1, so the gcd loop
        // always starts with positive operands.
        long x = Math.abs((long) a) + (fc & 0xFF) + 1L;
        long y = Math.abs((long) b) + (fd & 0xFF) + 1L;
        // greatest common divisor of both values, then mixed with the folded words
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int fold is widened with sign extension, so a negative fold sets the high 32
                // bits of the returned long.
                return prev ^ (fb ^ (Integer.rotateLeft(fd, 28) ^ fc));
            }
            y = prev % x;
        }
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed value finalv equals
     * target, or -1 if none does. It never compares values[idx] with target directly. Because the
     * mix carries state across elements, an element's finalv depends on every earlier element as
     * well.
     */
    public int findLastIndex(int[] values, int target) {
        int lag1 = state ^ target;
        int newstate = Integer.reverseBytes(lag1) ^ 0x27cbd61e;
        int lag2 = 667670046;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            lag1 = lag1 + state ^ (Integer.lowestOneBit(v) ^ lag2);
            int mixed = newstate - ((Integer.reverseBytes(lag1) ^ lag2) + v * lag2);
            lag2 += lag1 << (lag1 & 0x1F);
            for (int t = 3; t > 0; t--) {
                if (lag2 - t > lag1) {
                    mixed += lag2 + lag1;
                } else {
                    mixed = mixed + lag1 ^ lag1 - state;
                }
            }
            newstate = mixed - Integer.rotateLeft(lag2, state & 0x1F);
            int finalv = Integer.rotateLeft(lag2, 14) - newstate ^ lag1;
            // Later matches overwrite earlier ones, so the last matching position wins.
            if (finalv == target) result = idx;
        }
        return result;
    }

    /**
     * Combines a, b and state into one int. The shift and the final words are built from seed,
     * state and a fixed constant.
     */
    public int combine(int a, int b) {
        int acc = a ^ b ^ state;
        int seed = Integer.reverse(acc) ^ 0x27cbd4bc;
        for (int k = 0; k < 4; k++) {
            int x = acc + 667669692;
            // The first arm adds seed - seed, which is zero, so acc only changes when x is 23 or
            // less.
            if (x > 23) {
                acc += seed - seed;
            } else {
                acc = x * 741;
            }
        }
        int shift;
        int rounds = 4;
        do {
            int rot = Integer.rotateRight(667669692, 28);
            shift = rot ^ (seed + seed) * 533 + (667669692 >>> (rot & 0x1F));
        } while (--rounds > 0);
        // The & 0x1F mask keeps the shift distance in 0..31, matching how Java masks int shift
        // counts anyway.
        int shifted = 667669692 << (shift - (Integer.reverseBytes(state) ^ 0x27cbd4bc) & 0x1F);
        int current = state;
        int mixed = shifted - (seed + current) * 635;
        int low = Integer.lowestOneBit(current) ^ mixed;
        // + binds tighter than ^, so this is mixed ^ (rotateLeft(constant, 5) + low).
        return mixed ^ Integer.rotateLeft(667669692, 5) + low;
    }

    /**
     * Same contract as hashKeys: an insertion-ordered copy with prefix + key + hex suffix, null
     * map gives an empty map, null prefix is empty, null keys and values become "null", and
     * generated-key collisions overwrite. The suffix here uses a different mixing chain, so the
     * two methods give different keys for the same input.
     */
    public Map<String, String> mixKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int newstate = Integer.bitCount(acc) ^ 0x27cbd4f6;
        int lag2 = 667669750;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Three rounds that feed only acc and lag2; the key hash enters after this loop.
            for (int ci = 3; ci > 0; ci--) {
                acc -= Integer.rotateRight(lag2, lag2 & 0x1F);
                lag2 += Integer.highestOneBit(newstate) ^ acc ^ acc >>> (ci & 0x1F);
            }
            int t = newstate + (acc - h);
            newstate = t - (acc ^ t);
            int u = lag2 - newstate * lag2;
            // u ^ u is zero, so lag2 becomes u - h * acc and carries the key hash to the next
            // entry.
            lag2 = u - ((u ^ u) + h * acc);
            String newKey = key + Integer.toHexString(Integer.rotateLeft(lag2, 20) + newstate ^ acc);
            out.put(prefix + newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a long whose high word comes from the final
     * mix and whose low word is lag1. Null rows are skipped. A null or empty matrix returns a
     * value built from the initial seeds alone.
     */
    public long mixMatrix(int[][] rows) {
        int acc = state;
        int newstate = Integer.bitCount(acc) ^ 0x27cbd365;
        int lag1 = 667669349;
        int limit = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = rows[r][c];
                int vv = lag1 + (newstate + newstate) * 573 - (newstate - newstate ^ (newstate + v) * 757);
                
                // Only the low two bits pick the operation, so the case taken depends on vv and
                // acc for each cell.
                int opc = (vv ^ acc) & 0x03;
                switch (opc) {
                    case 0 -> acc -= (state | acc) ^ acc & 0x6A;
                    case 1 -> vv -= acc ^ acc;
                    case 2 -> newstate >>>= state & 0x1F;
                    case 3 -> vv = vv & 0x203 ^ (vv | newstate) ^ (Integer.lowestOneBit(state) ^ acc);
                    default -> {
                        acc = Integer.rotateLeft(newstate, newstate & 0x1F);
                        acc -= newstate - vv;
                    }
                }
                
                // Three words built from the current newstate and acc; each is folded into acc
                // once in the loop below.
                int[] words = {(newstate | acc) ^ newstate & 0x3CC, state * acc, Integer.rotateRight(newstate, acc & 0x1F)};
                for (int k = 0; k < 3; k++) {
                    int rot = Integer.rotateRight(vv, vv & 0x1F);
                    acc += (newstate + words[k]) * 679 ^ rot;
                }
                // Multiplying by the cell value means a zero cell wipes acc down to the second
                // term, so zeros reset most of the accumulated history.
                acc = acc * v + ((newstate | vv) ^ newstate & 0x158);
                lag1 = vv ^ (v + vv) * 75;
            }
        }
        // lag1 is masked unsigned so that a negative value does not sign-extend over the high
        // word.
        return ((long) (Integer.rotateLeft(lag1, 31) - newstate ^ acc) << 32) ^ (lag1 & 0xFFFFFFFFL);
    }

    /**
     * Builds a string of printable characters in 32..95, one per position of the first 64
     * characters of s, with the length equal to min(s.length(), 64).
     */
    public String foldChars(String s) {
        int acc = state;
        int newstate = Integer.reverse(acc) ^ 0x27cbd35f;
        int lag1 = 667669343;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int mixed = lag1 + ((lag1 ^ acc) + (acc ^ newstate));
            // tiny avalanche
            for (int j = 3; j > 0; j--) {
                // The doubled and scaled value wraps on overflow, so sign is not simply newstate's
                // sign.
                boolean sign = (newstate + newstate) * 229 >= 25;
                if (sign) {
                    acc = Integer.rotateLeft(newstate, acc & 0x1F);
                } else {
                    newstate = (state ^ mixed) - Integer.rotateRight(mixed, acc & 0x1F);
                }
            }
            lag1 = mixed - (((mixed + mixed) * 119) ^ ((newstate | newstate) ^ (newstate & 0x31C)));
            // Four passes that feed acc and newstate from each other and from lag1.
            for (int k = 4; k > 0; k--) {
                acc += Integer.lowestOneBit(newstate) ^ lag1;
                newstate = (lag1 + acc) * 243;
            }
            // The shift distance is newstate's own low five bits, e.g. newstate = 33 shifts left
            // by 1.
            newstate = newstate ^ (newstate << (newstate & 0x1F));
            int b = (Integer.rotateLeft(lag1, 1) ^ acc ^ newstate) & 0x3F;
            sb.append((char)(32 + b));
        }
        return sb.toString();
    }

    /**
     * Maps one int to another under the current state through a three-pass shift chain followed by
     * a four-pass accumulation.
     */
    public int mixInt(int input) {
        int mixed = input ^ state;
        int newstate = Integer.bitCount(mixed) ^ 0x27cbd42e;
        int base = newstate + Integer.rotateRight(newstate, newstate & 0x1F);
        // mixing chain using int ops and final combination
        for (int i = 2; i >= 0; i--) {
            int current = state;
            // i runs 2, 1, 0, so the first pass shifts left by 2 and the last by 0.
            mixed = ((mixed ^ (mixed + current) * 993 + Integer.rotateRight(mixed, current & 0x1F)) << (i & 0x1F))
                    + (base + 667669550) * 621;
        }
        int shift = mixed & 0x1F;
        int total = 667669550 - ((base + base) * 671 ^ mixed << shift);
        int blend = base - (state ^ mixed);
        for (int k = 0; k < 4; k++) {
            // The else arm only runs when the doubled, scaled blend exactly equals mixed, so total
            // usually takes blend * mixed four times.
            if ((blend + blend) * 545 != mixed) {
                total += blend * mixed;
            } else {
                blend ^= (blend >>> (k & 0x1F)) + Integer.rotateRight(mixed, shift);
            }
        }
        // The subtraction binds before ^, so this is mixed ^ (rotateLeft(total, 17) - blend).
        return mixed ^ Integer.rotateLeft(total, 17) - blend;
    }

    /**
     * Folds the first 32 longs, visited from index limit - 1 down to 0, into one long. With 40
     * inputs it reads indices 31 down to 0 and ignores 32..39. A null or empty array returns a
     * value built from the initial seeds.
     */
    public long mixLongArray(long[] values) {
        int acc = state;
        int newstate = Integer.reverseBytes(acc) ^ 0x27cbd637;
        int lag1 = 667670071;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            // Splits each long into 32-bit halves and XORs them, so values with equal halves, such
            // as (1L << 32) | 1, fold to 0.
            int hi = (int) (v >>> 32);
            int lo = (int) v;
            int combined = hi ^ lo;
            // acc - acc is zero, so this adds acc * combined.
            newstate += (acc - acc) ^ (acc * combined);
            lag1 = newstate * newstate + (state ^ acc);
            // tiny avalanche using rotations
            for (int t = 3; t > 0; t--) {
                lag1 ^= Integer.rotateLeft(newstate, acc & 0x1F) - (Integer.reverse(newstate) ^ lag1);
                newstate += (acc ^ acc) + (acc - lag1);
            }
            int folded = acc - ((lag1 | lag1) ^ lag1 & 0x18);
            acc = (folded ^ ((combined | newstate) ^ (newstate & 0x1EC) ^ (newstate * folded))) + lag1;
        }
        // The low word is lag1 read unsigned, which keeps it from sign-extending into the high
        // word.
        return ((long) (Integer.rotateLeft(lag1, 7) ^ acc ^ newstate) << 32) ^ (lag1 & 0xFFFFFFFFL);
    }

    /**
     * Visits up to 16 rows, each read from its last counted column back to its first, skipping
     * null rows. The low 32 bits of the result come from a constant, so only the high word depends
     * on the input and state.
     */
    public long foldMatrix(int[][] rows) {
        int acc = state;
        int newstate = Integer.bitCount(acc) ^ 0x27cbd689;
        int limit = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < limit; r++) {
            int[] row = rows[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads row from column cols - 1 down to 0, so for a 20-column row it visits
                // columns 15 down to 0.
                int v = rows[r][cols - 1 - c];
                int tmp = newstate - (((acc | newstate) ^ (acc & 0x32)) - (newstate * newstate));
                acc -= Integer.rotateLeft(acc, (v & 0x1F)) ^ (0x27cbd689 ^ v);
                newstate = (tmp & 0x378 ^ (tmp | 0x27cbd689)) + (v ^ acc);
                // The branch either rotates newstate or rescales acc, so each cell changes one of
                // the two accumulators again.
                if (((newstate | 1) ^ newstate & 0x27F) >= acc) {
                    newstate ^= Integer.rotateRight(667670153, newstate & 0x1F);
                } else {
                    acc = acc * 667670153 ^ newstate - 667670153;
                }
            }
        }
        return ((long) (Integer.rotateLeft(667670153, 12) - newstate ^ acc) << 32) ^ (667670153 & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int under state through four derived words, a fold over four terms and a four-pass
     * chain.
     */
    public int mixSmall(int x) {
        int[] terms = new int[4];
        int state1 = state ^ x;
        int state2 = Integer.bitCount(state1) ^ 0x27cbd534;
        int state3 = 0x27cbd534 ^ state1 + x - (Integer.lowestOneBit(x) ^ state2);
        int state4 = state1 + (Integer.bitCount(state1) ^ state1);
        int acc = state3 - (((state3 | state3) ^ state3 & 0x3a1) + (state + state4)) ^ state4 - state2;
        // four tiny terms folded into acc
        terms[0] = (acc + state2) * 241;
        terms[1] = state2 << (state2 & 0x1f);
        terms[2] = Integer.reverse(state4) ^ state2;
        terms[3] = (state + state4) * 405;
        for (int k = 0; k < 4; k++) {
            int t = terms[k];
            acc ^= state4 + t + (state2 - t);
        }
        int word = state2 + (state4 + acc + (state4 + state2));
        // additional small chain
        for (int k = 3; k >= 0; k--) {
            if (state4 - state < word) {
                // Arithmetic shift keeps the sign, so a negative acc stays negative while it
                // shrinks.
                acc >>= word & 0x1f;
            } else {
                word = (word + acc) * 247 ^ state4 + k;
            }
        }
        // - binds tighter than ^, so this returns (rotateLeft(acc, 10) - word) ^ state4.
        return Integer.rotateLeft(acc, 10) - word ^ state4;
    }

    /**
     * Mixes one int with state through a two-bit branch on state2 * state and a four-pass loop
     * over word.
     */
    public int mixBits(int x) {
        int state1;
state1 = state ^ x;
        int state2 = Integer.reverseBytes(state1) ^ 0x27cbd616;
        int current = state;
        int state3 = 667670038 + ((667670038 >> (current & 0x1f)) + (state1 + state2) * 961);
        int shifted = state3 >>> (state3 & 0x1f);
        // mix bits
        switch (state2 * current & 3) {
            case 0 -> state3 += (shifted | shifted) ^ shifted & 0x2ed;
            case 1 -> state3 -= state3 >> (current & 0x1f);
            case 2 -> Integer.reverse(state3);
            case 3 -> state3 ^= state2 ^ shifted;
            default -> state3 ^= shifted + state3 + (Integer.reverseBytes(shifted) ^ state3);
        }
        int word = (state3 | state3) ^ state3 & 0x388 ^ state3 - shifted;
        // tiny mixing loop
        for (int i = 4; i > 0; i--) {
            // Four passes that either fold in a rotation of shifted or triple word; the doubling
            // comparison can overflow.
            if (shifted + shifted > word) {
                word ^= Integer.rotateLeft(shifted, state & 0x1F);
            } else {
                word += word + word;
            }
        }
        // Operators group as (x | state3) ^ (state3 & 0x143) ^ (word - state) ^ shifted ^
        // rotateLeft(state3, 2) ^ word, because & and - bind tighter than ^.
        return (x | state3) ^ state3 & 0x143 ^ word - state ^ shifted ^ Integer.rotateLeft(state3, 2) ^ word;
    }

    /**
     * Counts tags, not raw strings: each of the first 32 elements becomes its trimmed text plus
     * one lowercase hex digit pair in "0".."1f" from the running mix. Equal strings at different
     * positions can get different tags and count separately. The counts always sum to the number
     * of elements processed, and the map keeps first-appearance order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int newstate = Integer.reverse(state);
        newstate ^= 0x27cbd6c0;
        int lag2 = 667670208;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = arr[i];
            // A null element hashes as 0 and contributes an empty text part to its tag.
            int hc = (item == null) ? 0 : item.hashCode();
            Integer.rotateRight(lag2, state & 0x1F);
            lag2 = Integer.reverse(newstate) ^ newstate;
            int mix = Integer.rotateRight(newstate, lag2 & 0x1F);
            int current = state;
            newstate ^= (mix >>> (current & 0x1F)) + (newstate + lag2);
            int v;
            if ((Integer.reverseBytes(current) ^ newstate) < hc) {
                int latest = state;
                v = (mix ^ lag2) - (lag2 >>> (latest & 0x1F));
                lag2 -= Integer.rotateRight(v, latest & 0x1F) ^ (lag2 ^ lag2);
            } else {
                v = hc ^ newstate ^ (Integer.highestOneBit(lag2) ^ newstate) ^ mix;
            }
            String arrTag = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((v ^ Integer.rotateLeft(lag2, 28) + newstate) & 0x1f);
            // getOrDefault starts a new tag at 0, so its first occurrence stores 1.
            counts.put(arrTag, counts.getOrDefault(arrTag, 0) + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters of text into consecutive segments at positions chosen by the
     * running mix. Joining the segments gives back that prefix exactly. Null or empty text yields
     * an empty array.
     */
    public String[] splitText(String text) {
        int acc = state;
        int newstate = Integer.bitCount(acc) ^ 0x27cbd376;
        int lag2 = 667669366;
        int limit = (text == null) ? 0 : text.length();
        if (limit > 64) limit = 64;
        ArrayList<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int lag1 = acc - ch + (acc + newstate);
            int current = state;
            int mixed = newstate + ((lag2 ^ current) + (newstate ^ lag1));
            
            // use operations based on character
            switch ((lag1 - ch) & 3) {
                case 0 -> mixed += (lag1 << (lag1 & 0x1F)) - (mixed - ch);
                case 1 -> lag2 ^= lag2 * ch - ((lag2 | mixed) ^ lag2 & 0x212);
                case 2 -> lag1 += lag1;
                case 3 -> lag2 += mixed * mixed - (current + lag1) * 607;
                default -> mixed = lag2 ^ Integer.reverse(ch);
            }
            lag2 = (mixed + lag1) * 897 ^ lag2;
            for (int t = 2; t > 0; t = t - 1) {
                if (Integer.rotateRight(lag1, (state & 0x1F)) < 31) {
                    lag1 -= mixed << (state & 0x1F);
                } else {
                    lag2 -= lag1;
                }
            }
            newstate = mixed - (Integer.bitCount(mixed) ^ lag2);
            acc = lag1 - ((Integer.reverseBytes(lag2) ^ lag2) - (state + lag1));
            cur.append(ch);
            // Masking with 5 keeps bits 0 and 2, giving 0, 1, 4 or 5; a cut happens only when both
            // bits are clear.
            int cut = (Integer.rotateLeft(lag2, 23) + newstate ^ acc) & 5;
            // The cut comes after the append, so no segment is ever empty.
            if (cut == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the trailing partial segment, which exists whenever the last character did not
        // trigger a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one character in 32..95 per character of the first 64 of s, driven by a running mix of
     * state and the characters.
     */
    public String scrambleChars(String s) {
        int acc = state;
        int state1 = Integer.reverseBytes(acc) ^ 0x27cbd414;
        int lag1 = 667669524;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            lag1 = lag1 + ((state | lag1) ^ (lag1 & 0x3e5)) ^ Integer.lowestOneBit(state1);
            // Compares after wrapping arithmetic, so very negative lag1 values also take the else
            // arm.
            if (lag1 - ch >= 20) {
                lag1 = lag1 + ((lag1 + lag1) * 403);
                state1 ^= acc >>> (acc & 0x1F) ^ acc >> (lag1 & 0x1F);
            } else {
                acc += state1 + ch + (acc - state1);
            }
            int rot = Integer.rotateLeft(state1, lag1 & 0x1F) + (lag1 << (state1 & 0x1F));
            // The two rot terms cancel, so state1 takes the character's code for the next step.
            state1 = rot ^ ch ^ rot;
            acc = lag1 - acc ^ (Integer.highestOneBit(lag1) ^ state1);
            int b = (Integer.rotateLeft(lag1, 24) + state1 ^ acc) & 0x3F;
            sb.append((char)(32 + b));
        }
        return sb.toString();
    }

    /**
     * Seeds the mix from a freshly built HashMixer3's mixSeed result for x, then runs fixed loops
     * with state. The returned value depends on that helper's output as well as state.
     */
    public int mixWithHelper(int x) {
        int seed = new HashMixer3().mixSeed(x);
        int state1 = state ^ seed;
        int state2 = 0x27cbd53b ^ Integer.bitCount(state1);
        // inline simple mix steps
        for (int i = 0; i < 4; i++) {
            // state1 is recomputed from the current state2 on each pass, so only state2 carries
            // across the four iterations.
            state1 = state ^ state2;
            state2 -= state1 * state1;
        }
        for (int i = 0; i < 3; i++) {
            state1 -= state2 >>> (state2 & 0x1F) ^ state + state2;
        }
        return Integer.rotateLeft((state2 >>> (seed & 0x1F)) + ((state2 | state1) ^ state2 & 0x355)
                ^ -1717206829 + ((-1717206829 >> (state2 & 0x1F)) - (Integer.reverse(state2) ^ state1)), 21) + state2 ^ state1;
    }

    /**
     * Mixes the first 32 bytes under seed ^ state and returns one output byte per input byte, so
     * with a null or empty input it returns an empty array.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int newstate = seed ^ state;
        int lag1 = Integer.reverseBytes(newstate) ^ 0x27cbd37d;
        int lag2 = 667669373;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            // Java bytes are signed, so b is -128..127 and sign-extends in the int arithmetic
            // below.
            byte b = input[i];
            lag1 -= (lag2 + b) * 123;
            newstate += lag2 - b + ((newstate | lag1) ^ newstate & 0x345);
            lag2 = (lag2 - (Integer.reverseBytes(b) ^ lag1) | newstate) ^ newstate & 0x30;
            Integer.bitCount(newstate);
            // small loop mixes bits
            for (int k = 0; k < 4; k++) {
                newstate += ((newstate | lag1) ^ (newstate & 8)) - Integer.rotateLeft(lag2, newstate & 0x1F);
            }
            int bit = lag1 ^ newstate;
            // Values 2 and 3 of the two low bits both fall into default.
            switch (bit & 3) {
                case 0 -> lag1 += (Integer.reverseBytes(lag2) ^ lag2) + bit;
                case 1 -> newstate = Integer.rotateRight(newstate, (lag2 & 0x1F));
                default -> lag2 += lag1 + lag2;
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(lag2, 12) + lag1 ^ newstate);
        }
        return out;
    }

    /**
     * Same contract as hashKeys and mixKeys: insertion-ordered copy, null map gives an empty map,
     * null prefix counts as empty, null keys and values become "null", and colliding keys
     * overwrite. The suffix mix here never reads the key's characters; it depends only on state
     * and the entry's position in the iteration order.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int newstate = Integer.reverseBytes(acc) ^ 0x27cbd386;
        int lag1 = 667669382;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // (newstate | newstate) is just newstate, so this adds newstate ^ (newstate & 0x145)
            // to lag1.
            int mixed = lag1 + ((newstate | newstate) ^ newstate & 0x145);
            newstate += Integer.reverse(state) ^ acc;
            int t = mixed + ((acc | mixed) ^ acc & 0x7f);
            Integer.rotateRight(newstate, acc & 0x1F);
            // Two folding rounds on t alone before it updates acc and lag1.
            for (int ti = 2; ti > 0; ti--) {
                t ^= (t | acc) ^ t & 0x3ce;
            }
            acc += state ^ t ^ newstate - t;
            lag1 = t ^ (newstate + newstate) * 369;
            // The suffix is appended to the key before the prefix is put in front.
            key += Integer.toHexString(Integer.rotateLeft(lag1, 2) - newstate ^ acc);
            out.put(prefix + key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with state through a two-bit branch, a chain of four derived words r1..r4 and
     * a final comparison.
     */
    public int mixScalar(int v) {
        int newstate = state ^ v;
        int lag2 = Integer.reverseBytes(newstate) ^ 0x27cbd4dd;
        // - binds tighter than ^, so t is newstate ^ (newstate - v).
        int t = newstate ^ newstate - v;
        int rr = Integer.rotateRight(t, state & 0x1F);
        switch (rr & 3) {
            // lag2 ^ lag2 cancels, so this case sets lag2 to v ^ (constant * v).
            case 0 -> lag2 ^= lag2 ^ v ^ 667669725 * v;
            case 1 -> lag2 -= state + lag2;
            case 2 -> t -= lag2 - lag2;
            default -> lag2 += state + t;
        }
        int r1 = (Integer.reverse(t) ^ 0x27cbd4dd) - (t + v);
        int r2 = Integer.rotateLeft(lag2, 29) ^ r1;
        int r3 = lag2 + (((lag2 | r2) ^ lag2 & 0x38a) - (r2 >> (v & 0x1F)));
        int r4 = r2 ^ ((r3 | v) ^ r3 & 0x23a);
        // The shift count is masked to 0..31 and the shifted constant can go negative, so either
        // arm can run for any r3.
        if (667669725 << (r4 & 0x1F) <= r3) {
            int r5 = r3 - 667669725 + r3 * v;
            r3 = r5 + ((r4 + r5) * 159 + (Integer.bitCount(r4) ^ r4));
        } else {
            r4 += 667669517;
        }
        return Integer.rotateLeft(667669725, 20) - r3 ^ r4;
    }

    /**
     * Mixes a pair with state: three rotation rounds, three conditional rounds, then one fold.
     */
    public int combinePair(int a, int b) {
        int newstate = b ^ a ^ state;
        int lag2 = Integer.reverse(newstate) ^ 0x27cbd70c;
        int lag1 = 667670284;
        int loopv = 3;
        // Post-decrement runs the body for loopv values 3, 2 and 1, i.e. three times.
        while (loopv-- > 0) {
            int rot = newstate & 0x1F;
            // >>> binds tighter than ^, so a and the shifted constant are XORed in.
            lag2 = lag2 ^ a ^ 667670284 >>> rot;
            newstate += newstate >>> rot;
        }
        for (int k = 0; k < 3; k++) {
            // (lag1 ^ lag1) is zero, so the first arm runs whenever lag2 is nonzero.
            if ((lag1 ^ lag1) != lag2) {
                lag2 ^= Integer.rotateRight(lag1, newstate & 0x1F) - Integer.rotateRight(lag2, state & 0x1F);
            } else {
                lag1 -= Integer.highestOneBit(newstate) ^ lag2;
            }
        }
        int mixed = lag1 ^ (newstate * newstate ^ lag2 * lag1) ^ ((newstate + lag2) * 153 ^ Integer.rotateRight(newstate, lag2 & 0x1F));
        int current = state;
        // Rotates a difference left by 26 and XORs it with newstate + (lag2 - current) and with
        // lag2.
        return Integer.rotateLeft(mixed - (a + newstate - (lag2 + current) * 229), 26) ^ newstate + (lag2 - current) ^ lag2;
    }

    /**
     * Mixes one int with state through a byte reversal, two spreading multiplies and a single
     * conditional round.
     */
    public int mixValue(int x) {
        int newstate;
newstate = x ^ state;
        newstate = Integer.reverseBytes(newstate) ^ 0x27cbd6aa;
        int seeded = 667670186 + newstate;
        int spread = seeded ^ seeded * 241;
        spread = spread + (spread + spread) * 327;
        int rounds = 1;
        // The body runs once; post-decrement has already set rounds to 0, so the test compares
        // spread itself with the constant.
        while (rounds-- > 0) {
            if (spread - rounds < 667670186) {
                newstate += Integer.rotateRight(newstate, spread & 0x1F) - 667670048;
            } else {
                newstate = Integer.rotateRight(spread, 10);
            }
        }
        int folded = newstate + Integer.rotateLeft(spread, newstate & 0x1F);
        // - binds before ^, so the right side is the constant rotation minus the folded term and a
        // shifted constant.
        return spread ^ Integer.rotateLeft(667670186, 13) - (folded ^ ((spread | folded) ^ spread & 0x24b) + (667670186 >> (x & 0x1f)));
    }

    /**
     * Mixes the first 32 bytes under seed ^ state and returns one byte per input byte; null or
     * empty input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int acc = seed ^ state;
        int newstate = Integer.reverse(acc) ^ 0x27cbd581;
        int lag2 = 667669889;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            // A zero byte makes the product 0 and always selects case 0.
            switch (newstate * b & 3) {
                case 0 -> newstate += (lag2 * newstate) ^ (newstate * acc);
                case 1 -> acc -= ((newstate + lag2) * 75) ^ Integer.rotateRight(newstate, newstate & 0x1F);
                case 2 -> newstate = (lag2 ^ b) - ((b + acc) * 577);
                case 3 -> newstate ^= (newstate + newstate) * 853;
                default -> newstate += (b | lag2) ^ (lag2 & 0x3c3);
            }
            for (int k = 0; k < 3; k++) {
                // lag2 ^ lag2 cancels, so each pass sets lag2 to (lag2 + newstate) * 443.
                lag2 = lag2 ^ lag2 ^ (lag2 + newstate) * 443;
            }

            int mixed = lag2 ^ ((newstate ^ lag2) - ((newstate + acc) * 79));
            int shifted = newstate - (newstate >>> (mixed & 0x1F));
            int current = state;
            acc -= (acc + acc) * 181 - (shifted ^ current);
            newstate = shifted ^ ((acc | mixed) ^ acc & 0xd4) - (current + acc);
            lag2 = mixed * acc;
            out[i] = (byte) (Integer.rotateLeft(lag2, 16) + newstate ^ acc);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into a new int and sorts those mixed ints, not the inputs,
     * ascending or descending. The local state shadows the field, which is still read as
     * this.state. The output has the same length as the processed prefix.
     */
    public int[] sortValues(int[] values, boolean descending) {
        int state = this.state;
        int newstate = Integer.reverseBytes(state) ^ 0x27cbd347;
        int lag2 = 667669319;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = newstate + (lag2 ^ lag2) ^ lag2;
            int lag1 = state + (base ^ v);
            int mixed = base ^ ((base | v) ^ base & 0x2fa) - ((lag2 | lag1) ^ lag2 & 0x3a4);
            lag2 -= (mixed + lag2) * 557 + ((this.state | lag2) ^ lag2 & 0x196);
            newstate = mixed + ((lag2 >>> (lag2 & 0x1F)) + (Integer.bitCount(lag1) ^ mixed));
            // Assigns the local copy; the field keeps its value.
            state = lag1 - (lag1 << (newstate & 0x1F));
            int sel = lag2 + newstate;
            // The low two bits of sel choose the case, so the branch depends on both lag2 and
            // newstate.
            switch (sel & 3) {
                case 0 -> newstate *= lag2;
                case 1 -> state -= (lag2 - v) ^ sel;
                case 2 -> state -= (Integer.highestOneBit(state) ^ state) ^ (lag2 ^ lag2);
                case 3 -> newstate ^= v * newstate;
                default -> newstate += (state >>> (this.state & 0x1F)) + Integer.rotateLeft(lag2, v & 0x1F);
            }
            out[i] = Integer.rotateLeft(lag2, 13) ^ state ^ newstate;
        }
        // selection sort, descending when requested
        int j = 0;
        // Selection sort over at most 32 items; e.g. ascending [5, 2, 9] swaps 2 to the front,
        // then leaves 5 and 9 in place.
        while (j < n) {
            int minIdx = j;
            int k = j + 1;
            while (k < n) {
                // With descending set, minIdx tracks the largest value instead of the smallest.
                boolean better = descending ? (out[k] > out[minIdx]) : (out[k] < out[minIdx]);
                if (better) {
                    minIdx = k;
                }
                k = k + 1;
            }
            int tmp = out[j];
            out[j] = out[minIdx];
            out[minIdx] = tmp;
            j++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text into consecutive non-empty segments whose
     * concatenation equals that prefix. A null text counts as empty and yields an empty array.
     */
    public String[] splitWords(String text) {
        int state = this.state;
        int newstate = Integer.reverseBytes(state) ^ 0x27cbd63e;
        int lag1 = 667670078;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        ArrayList<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int current = this.state;
            int t;
            if (((newstate | current) ^ newstate & 0x13c) > lag1) {
                newstate -= (Integer.reverseBytes(current) ^ lag1) + (lag1 ^ newstate);
                t = lag1 ^ lag1 - ch;
            } else {
                t = lag1 + state + (current + newstate);
            }
            int rot = ch & 0x1F;
            int vdyn = t + ch - (newstate >> rot);
            Integer.rotateRight(vdyn, rot);
            // Updates the local copy of state; the field is read through this.state.
            state += ((this.state | vdyn) ^ vdyn & 0x2a2) - (vdyn ^ ch);
            newstate = (vdyn + vdyn) * 91 + ((vdyn | state) ^ state & 0x9c);
            // newstate - newstate is zero, so lag1 is 0 from here on and the rotation in the
            // boundary test adds nothing.
            lag1 = newstate - newstate;
            cur.append(ch);
            // segment boundary decided by the mixed state
            if (((Integer.rotateLeft(lag1, 10) - newstate ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index, among the first 32, whose folded value outval equals target, or -1.
     * The element is only folded; it is never compared with target directly, and the running state
     * links each outval to the earlier elements.
     */
    public int findIndexOf(int[] values, int target) {
        int newstate = state ^ target;
        int lag1 = Integer.reverse(newstate) ^ 0x27cbd66b;
        int lag2 = 667670123;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = newstate + (lag1 - lag2);
            lag2 -= state * lag1;
            int folded = base - (Integer.lowestOneBit(v) ^ lag1 ^ base << (lag1 & 0x1F));
            // small loop folding value to compare
            for (int k = 3; k > 0; k -= 1) {
                lag2 = state + folded + ((lag1 | state) ^ lag1 & 0x25f);
                lag1 ^= (lag2 + folded) * 255 + (Integer.bitCount(lag2) ^ lag2);
            }
            // merge fold
            lag1 = (lag2 | folded) ^ (lag2 & 0x345);
            newstate = folded ^ Integer.highestOneBit(lag1);
            int outval = Integer.rotateLeft(lag2, 3) ^ newstate ^ lag1;
            // Later matches overwrite index, so the final match position is reported.
            if (outval == target) index = i;
        }
        return index;
    }

    /**
     * Distributes the first 64 characters, read from the last one back to the first, into five
     * buckets. Each character adds a weight of 1 to 4 to exactly one bucket, so the total equals
     * the sum of those weights. A null or empty string leaves all five counts at 0.
     */
    public int[] bucketCounts(String s) {
        int state = this.state;
        int newstate = 0x27cbd46a ^ Integer.reverse(state);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int doubled = state + state;
            int t = doubled ^ (doubled + state ^ Integer.rotateRight(doubled, newstate & 0x1F));
            for (int j = 4; j > 0; j -= 1) {
                if ((Integer.bitCount(newstate) ^ newstate) < state) {
                    state += ((state | ch) ^ state & 0xb5) - (newstate + ch);
                } else {
                    t -= Integer.rotateRight(t, this.state & 0x1F) ^ ((this.state | newstate) ^ newstate & 0x332);
                }
            }
            int rot = ch & 0x1F;
            int lag1 = state + ((newstate ^ t) - Integer.rotateLeft(t, rot));
            int lag2 = t + (lag1 - newstate);
            int sum = lag1 + newstate;
            if (sum * 787 <= ch) {
                int folded = lag2 - (sum + Integer.rotateLeft(lag2, lag2 & 0x1F));
                // folded - folded is zero, so lag2 becomes folded.
                lag2 = folded ^ folded - folded;
            } else {
                lag1 = lag2 ^ lag2;
            }
            state = lag1 - ((Integer.reverse(newstate) ^ newstate) + Integer.rotateRight(lag1, rot));
            // Clearing the sign bit keeps the remainder in 0..4; e.g. -7 masks to 2147483641, and
            // 2147483641 % 5 is 1.
            int acc = ((Integer.rotateLeft(lag2, 21) ^ state ^ newstate) & 0x7FFFFFFF) % 5;
            counts[acc] = counts[acc] + ((newstate & 3) + 1);
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters, read from the end, over 14 slots, adding a weight of 1 to 4
     * per character. Only the local copy of state changes.
     */
    public int[] charHistogram(String s) {
        int state = this.state;
        int newstate = 667670237;
        int lag1 = Integer.reverseBytes(state) ^ 0x27cbd6dd;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] acc = new int[14];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            // The branch depends on this.state and lag1 only, not on the current character.
            switch (((this.state + lag1) * 119) & 3) {
                case 0 -> newstate ^= Integer.rotateLeft(lag1, (state & 0x1F));
                case 1 -> state ^= (state + state) * 953;
                case 2 -> state += lag1 * state;
                default -> state -= lag1 ^ state;
            }
            int t = lag1 ^ this.state * lag1 - (state - lag1);
            int u = state ^ t + state;
            lag1 = t ^ (Integer.reverseBytes(newstate) ^ u) + (u >> (this.state & 0x1F));
            // The character enters the mix here, scaled into the local state.
            state = (ch + newstate) * 167;
            newstate -= (newstate >> (newstate & 0x1F));
            // Clearing the sign bit before % 14 keeps the index in 0..13 even when the mixed value
            // is negative.
            int cv = (Integer.rotateLeft(newstate, 13) - lag1 ^ state) & 0x7FFFFFFF;
            acc[cv % 14] += (lag1 & 3) + 1;
        }
        return acc;
    }

    /**
     * Mixes one int with state through one branch on the two low bits of base, then a final
     * rotation fold.
     */
    public int mixWord(int input) {
        int mixed = state ^ input;
        int lag1 = Integer.bitCount(mixed) ^ 0x27cbd439;
        int current = state;
        int base = 667669561 + (lag1 * mixed + (mixed + current) * 885);
        // choose op based on base
        switch ((Integer.lowestOneBit(current) ^ base) & 3) {
            case 0 -> lag1 -= mixed + mixed ^ ((lag1 | base) ^ lag1 & 0x3b1);
            case 1 -> mixed = (mixed ^ state) + input * base;
            case 2 -> lag1 += Integer.reverse(input) ^ mixed;
            case 3 -> lag1 += base - lag1 + (Integer.bitCount(lag1) ^ mixed);
            default -> {
                int sh = mixed & 0x1f;
                base = Integer.rotateRight(mixed, sh) ^ lag1 >>> sh;
            }
        }
        int acc = mixed - Integer.rotateRight(lag1, base & 0x1F);
        int latest = state;
        int result = acc + ((acc + latest) * 109 + ((lag1 | acc) ^ lag1 & 0x3c4));
        // - binds before ^ and before the shift result is used, so the tail is lag1 - (lag1 <<
        // (latest & 0x1F)).
        result = Integer.rotateLeft(base + (latest + result - (result + result)), 22) ^ result ^ lag1 - (lag1 << (latest & 0x1F));
        return result;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 positions of s, so the output
     * length is min(s.length(), 64).
     */
    public String hashChars(String s) {
        int state = this.state;
        int newstate = Integer.reverse(state) ^ 0x27cbd50a;
        int lag1 = 667669770;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int current = this.state;
            int blend = state ^ newstate - current + (lag1 ^ current);
            int mix = newstate + (blend >> (newstate & 0x1F) ^ newstate * current);
            int t;
            // & binds before ^, so the test compares mix ^ (mix & 0x97) with 9.
            if (((mix | mix) ^ mix & 0x97) > 9) {
                // blend ^ blend ^ mix leaves blend equal to mix.
                blend ^= blend ^ mix;
                t = lag1 + mix;
            } else {
                t = lag1 - ((mix << (blend & 0x1F)) - (lag1 - lag1));
            }
            // Rebinds the local state, which feeds the next position's blend.
            state = blend ^ current * t;
            newstate = mix ^ (Integer.highestOneBit(t) ^ state ^ Integer.rotateLeft(t, state & 0x1F));
            switch ((state + t) & 3) {
                case 0 -> state -= t * t;
                case 1 -> state -= state * state + ((state | state) ^ state & 0x37e);
                case 2 -> newstate ^= t + t - this.state * state;
                default -> newstate += t - newstate ^ this.state + t;
            }
            lag1 = t ^ (t >>> (newstate & 0x1F) ^ state - state);
            int hb = (Integer.rotateLeft(lag1, 15) - newstate ^ state) & 0x3F;
            sb.append((char)(32 + hb));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 values to a mixed int at the same position. A value enters only
     * through its low five bits, as a shift amount, so e.g. 3 and 35 at the same position give the
     * same output.
     */
    public int[] mixArray(int[] values) {
        int state = this.state;
        int newstate = Integer.reverseBytes(state) ^ 0x27cbd673;
        int lag1 = 667670131;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // two rounds of a tiny expansion
            int t = 2;
            while (t-- > 0) {
                // The first arm subtracts state ^ state, which is zero, so only the else arm,
                // taken when the XOR equals 3, changes anything.
                if (3 != (Integer.reverse(this.state) ^ state)) {
                    state -= state ^ state;
                } else {
                    newstate -= (Integer.lowestOneBit(state) ^ lag1);
                }
            }
            lag1 = lag1 - lag1 ^ newstate >>> (v & 0x1F);
            // Both this.state and the local state feed the update, which chains each output to the
            // previous ones.
            newstate = newstate - (lag1 - this.state - (newstate + state)) + this.state;
            out[i] = Integer.rotateLeft(lag1, 31) ^ state ^ newstate;
        }
        return out;
    }

}
