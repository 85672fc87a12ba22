/*
 * Derives mixed values from the field state combined with method arguments: single ints, packed
 * longs, byte and int arrays, printable strings, split strings, bucket counts, tagged map keys and
 * sorted arrays. Every method seeds local variables from state and fixed constants, then steps
 * them through rotations, shifts, xors and wrapping multiplies, either in a fixed number of rounds
 * or once per input element, and builds its output from a final mix of those locals. No method
 * assigns state or salt, so the methods share nothing but the current value of state and can be
 * called in any order. Null strings, arrays and maps are treated as empty, and input lengths are
 * clamped before any loop runs.
 */
package app.hash147;

import app.hash135.checksum2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic bit-mixing helpers; inputs are capped at 16, 32 or 64 elements. */
public final class BitMixer {
    /**
     * Public and non-final, so outside code can change it between calls; each method reads it at
     * entry and most re-read it inside their loops, so its value at call time shapes every result.
     */
    public int state = 184351;
    public final long salt;

    public BitMixer() {
        salt = 371292194L;
    }

    /**
     * Mixes value with state into one int in constant time: t and y come from value, a two-bit
     * branch picks one of four adjustments to y or z, and the return xors value, z and y with a
     * constant rotation.
     */
    public int foldInt(int value) {
        int x = Integer.bitCount(state ^ value) ^ 0x162179e7;
        int rounds = 4;
        do {
            if ((Integer.highestOneBit(x) ^ 0x162179e7) == 371292647) {
                Integer.reverseBytes(value);
            }
        } while (--rounds > 0);
        Integer.lowestOneBit(value);
        int t = 0x162179e7 ^ value;
        int y = (t + t) * 395;
        int z = t ^ (state ^ y);
        // The rotation uses only value's low five bits (value 37 rotates by 5), and & 3 limits
        // branch to 0..3, one case per nested test below.
        int branch = Integer.rotateRight(y, value & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    y ^= 0x162179c7;
                } else {
                    z = 371292647 * value - (state + y) * 67;
                }
            } else {
                y += (y + y) * 539 - (y >>> (state & 0x1f));
            }
        } else {
            z += (z | z) ^ z & 0x334 ^ 371292647 + value;
        }
        return (value ^ z) + (z - z) ^ y ^ Integer.rotateLeft(371292647, 5) ^ z;
    }

    /**
     * Splits the first 64 characters of s into pieces while walking them from the last toward the
     * first, so concatenating the returned pieces gives those characters reversed; where each
     * piece ends depends on the characters seen so far through x, y and st.
     */
    public List<String> splitReversedOnBit1(String s) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 371292872;
        int y = bitCount ^ 0x16217ac8;
        if (s == null) {
            s = "";
        }
        // A null string has become empty above, which skips the loop and returns an empty list; a
        // 100-character string is read from index 63 down to 0.
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            int shift = c & 0x1f;
            int t = x + Integer.rotateLeft(st, shift);
            int cur = state;
            int u = t - (y + cur);
            y = u * cur;
            x = u + (y - cur + (y >>> (cur & 0x1f)));
            int branch = (Integer.reverseBytes(x) ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    st ^= x + c;
                } else {
                    y -= x - c ^ Integer.rotateLeft(x, y & 0x1f);
                }
            } else {
                st <<= shift;
            }
            builder = builder.append(c);
            // A piece closes when bit 1 (value 2) of the mix is clear; otherwise the character
            // stays in the open piece and the next one joins it.
            if (((Integer.rotateLeft(x, 7) + y ^ st) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last open piece; the length check keeps empty strings out, so no piece in
        // the result is empty.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Uses the same piece-splitting scheme but reads s front to back, so the pieces concatenate to
     * the first 64 characters in their original order.
     */
    public List<String> splitForwardOnMask5(String s) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 371292778;
        int y = reverse ^ 0x16217a6a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            int cur = state;
            int t = x ^ ((st + cur) * 617 ^ ((st | st) ^ st & 0x1cb));
            int branch = t >>> (y & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y += (cur + t) * 425 ^ ((y | y) ^ y & 0x304);
                        } else {
                            t = (st | y) ^ st & 0x24;
                        }
                    } else {
                        st -= y - c - ((st | t) ^ st & 0x359);
                    }
                } else {
                    t = (t + y) * 115 ^ (Integer.bitCount(t) ^ y);
                }
            } else {
                st ^= Integer.reverseBytes(c) ^ t;
            }
            int base = state;
            st ^= st + base;
            int u = (t + t) * 379 ^ st >>> (y & 0x1f);
            x = u - (base ^ u ^ u + st);
            for (int r = 0; r < 2; r++) {
                if (x * st <= r) {
                    x ^= x - c;
                } else {
                    y ^= Integer.rotateLeft(st, x & 0x1f);
                }
            }
            y ^= x + c;
            builder = builder.append(c);
            // Masking with 5 tests bits 0 and 2 together, and both must be zero to close the
            // piece: a mix ending in binary 010 closes it, one ending in 001 does not.
            if (((Integer.rotateLeft(x, 11) + y ^ st) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Spreads the first 64 characters of s, in order, over eight counters: each character mixes
     * into x, st and t and then adds a weight of 1 to 4 to one counter.
     */
    public int[] histogram8(String s) {
        int st = state;
        int x = 0x16217be8 ^ Integer.reverseBytes(st);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            int shift = c & 0x1f;
            int t = (st << shift) - (x >>> shift);
            int rot = st & 0x1f;
            x = (x ^ t + st + Integer.rotateRight(x, rot)) + (t >>> rot);
            int outer = 4;
            int inner = 4;
            while (true) {
                int next = inner - 1;
                if (inner <= 0) {
                    break;
                }
                int u = x - (x * c ^ st + st);
                x = u * u + (t + next);
                inner = next;
            }
            do {
                // In wrapping int arithmetic st * st equals st only when st is 0 or 1, so the
                // multiply branch runs only from those two states.
                if (st * st == st) {
                    st = (st + x) * 709;
                } else {
                    // The repeated t terms cancel in pairs, so this sets t to reverseBytes(st) ^
                    // st ^ t.
                    t = Integer.reverseBytes(st) ^ t ^ (t ^ st) ^ t;
                }
            } while (--outer > 0);
            // Clearing the sign bit keeps % 8 in 0..7, and (x & 3) + 1 is 1..4, so ten characters
            // add a total between 10 and 40 across the counters.
            counts[((Integer.rotateLeft(t, 31) ^ st ^ x) & 0x7fffffff) % 8] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Turns the two arguments into positive longs, takes their greatest common divisor with
     * Euclid's algorithm, and xors it with an int mixed from the same locals.
     */
    public long gcdMixRot28(int first, int second) {
        int base = first ^ second ^ state;
        int x = Integer.bitCount(base) ^ 0x16217b6d;
        int rot = first & 0x1f;
        int t = 371293037 - (371293037 - x ^ Integer.rotateLeft(x, rot));
        int u = t - Integer.rotateRight(base - (base + t), 1);
        int v = u + x;
        for (int r = 0; r < 2; r++) {
            v ^= Integer.lowestOneBit(x) ^ v;
        }
        int w = u ^ Integer.rotateLeft(u, rot);
        int p = v + (v - x ^ (x + w) * 427);
        int q = x ^ (Integer.rotateLeft(w, w & 0x1f) ^ (w ^ first));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding 1
        // plus a byte 0..255 keeps both operands at least 1, so the first remainder never divides
        // by zero.
        long dividend = Math.abs((long) first) + (p & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // prev holds the old dividend; once the shifted-in divisor is zero, prev is the gcd.
            // For 12 and 8 the pairs go (8, 4), then (4, 0), so prev is 4.
            long prev = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Subtraction binds before xor, and the int mix is sign-extended to long, so a
                // negative mix also flips the gcd's high 32 bits.
                return prev ^ (p ^ Integer.rotateLeft(w, 28) - q);
            }
            divisor = prev % dividend;
        }
    }

    /**
     * Hashes up to 32 longs into one long: each element is folded to an int, stirred into x and y,
     * and the final x, y and st are packed into the high and low words.
     */
    public long hashLongs(long[] values) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 371292558;
        int y = reverse ^ 0x1621798e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < count; k++) {
            long value = values[k];
            // Xors the two halves before narrowing, so both halves affect the fold; 0x100000001L
            // folds to 0.
            int folded = (int) (value ^ value >>> 32);
            x += (st | y) ^ st & 0x359;
            int t = y + ((Integer.reverse(x) ^ x) + Integer.rotateLeft(y, folded & 0x1f));
            Integer.highestOneBit(t);
            for (int r = 0; r < 4; r++) {
                t -= st * x;
            }
            int u = t - (x - folded + Integer.rotateRight(st, st & 0x1f));
            int v = u - (folded ^ u);
            y = v ^ v - state;
        }
        // The shift and the mask bind before the xor, so the high word is the rotated mix and the
        // low word is x; the 0xffffffffL mask stops x's sign from reaching the high word.
        return (long) (Integer.rotateLeft(x, 7) ^ st ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters of s, read from last to first, as a string of the same
     * length whose characters lie between space (32) and underscore (95); each output character
     * depends on its input character and on the chained x and st.
     */
    public String encodeReversedRot11(String s) {
        int st = state;
        int x = Integer.reverse(st) ^ 0x162179cc;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            int t = x ^ ((s.charAt(len - 1 - k) | 0x162179cc) ^ 0xc0);
            int branch = Integer.rotateLeft(st, 12) & 3;
            int u;
            int v;
            if (branch != 0) {
                if (branch == 1) {
                    u = 371292620 - t + (st + st) * 497;
                } else if (branch != 2) {
                    u = t ^ (st ^ st);
                } else {
                    v = 371292620 * st + (t ^ st);
                    u = t - v;
                }
            } else {
                v = state ^ t;
                u = t - v;
            }
            int w = u + ((u + st) * 915 + 742585240);
            int cur = state;
            int p = st ^ st + cur - ((w | st) ^ w & 0x23);
            x = w ^ p - 371292620;
            st = p ^ x - cur;
            // & 0x3f keeps 0..63 and + 32 moves it into 32..95, so a masked 33 becomes 'A' (65).
            builder.append((char) (((Integer.rotateLeft(371292620, 11) + x ^ st) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles up to 32 bytes with seed into a new array of the same clamped length; each input
     * byte enters x, and x, y and z carry it into every later output byte.
     */
    public byte[] scrambleBytesRot12(byte[] data, int seed) {
        int x = seed ^ state;
        int reverse = Integer.reverse(x);
        int y = 371292726;
        int z = reverse ^ 0x16217a36;
        int k = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        // A null array yields a zero-length array, not null; the input array is only read.
        byte[] out = new byte[count];
        for (; k < count; k++) {
            byte b = data[k];
            z += z + y + Integer.rotateRight(x, x & 0x1f);
            int cur = state;
            int t = y + (y * x - ((y | cur) ^ y & 0xca));
            y = t - ((t ^ z) + ((cur | z) ^ z & 0x30a));
            x = x - (x - z - (x + y)) - (b + z) * 507;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shiftBase = state;
                if (y >> (shiftBase & 0x1f) > x) {
                    z ^= Integer.rotateRight(z, shiftBase & 0x1f);
                } else {
                    z = ((z | x) ^ x & 0x392) + (z << (shiftBase & 0x1f));
                }
                rounds = next;
            }
            // The cast keeps only the low eight bits of the mix, so outputs are in -128..127.
            out[k] = (byte) (Integer.rotateLeft(y, 12) + z ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s read from last to first, concatenating back to them
     * reversed, and closes a piece when bit 2 (value 4) of the mix is clear.
     */
    public List<String> splitReversedOnBit2(String s) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 371292402;
        int y = reverse ^ 0x162178f2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            // st - st is zero, so t is 0 and st restarts at 0 for every character; the running
            // state between characters lives in x and y.
            int t = st - st;
            st = t - Integer.rotateRight(t, t & 0x1f);
            y -= (y + st) * 245 - y * x;
            int u = y + st;
            // Two low bits of y + st choose: 0 adds a character-dependent step to x, 1 sets st to
            // 2x + 2y, 2 adds u * 849 to x, and 3 sets st to x.
            int branch = u & 3;
            int step;
            if (branch != 0) {
                int add;
                if (branch != 1) {
                    if (branch == 2) {
                        step = u * 849;
                        x += step;
                    } else {
                        add = x - st;
                        st += add;
                    }
                } else {
                    st = x + x;
                    add = y + y;
                    st += add;
                }
            } else {
                step = (y | c) ^ y & 0x1b8;
                x += step;
            }
            int v;
            if (y * y >= c) {
                v = x + ((st | c) ^ st & 0x138);
                y ^= state ^ v;
            } else {
                v = st - c - st * y;
            }
            x = v ^ st << (c & 0x1f);
            builder = builder.append(c);
            if (((Integer.rotateLeft(x, 16) + y ^ st) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Copies map into a new LinkedHashMap in the source's iteration order, renaming each key to
     * prefix + key + a hex tag and storing each value as its String.valueOf text; the source map
     * is only read.
     */
    public Map<String, String> prefixKeysRot11(Map<String, String> map, String prefix) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 371292443;
        int y = reverseBytes ^ 0x1621791b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is checked; a null prefix then becomes
        // empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the same happens to null values at
            // the put below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = st - (st << (st & 0x1f));
            int k = 0;
            int rounds;
            while (true) {
                rounds = 2;
                if (k >= 2) {
                    break;
                }
                y ^= t >>> (t & 0x1f);
                k++;
            }
            st = t + state;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((x + x) * 73 > x) {
                    x = (x | st) ^ st & 0x139;
                } else {
                    x += st >> (y & 0x1f) ^ y - x;
                }
                rounds = next;
            }
            y = y ^ st ^ st + x;
            x -= st >> (hashCode & 0x1f);
            // toHexString prints the tag unsigned in lowercase without leading zeros; if two
            // renamed keys coincide, the later value replaces the earlier one at the first key's
            // position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 11) - y ^ st), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one long per input int, up to 32, where out[k] is the xor of the 64-bit mixes of
     * elements 0 through k.
     */
    public long[] chainXorLongs(int[] values) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 371292641;
        int y = reverse ^ 0x162179e1;
        int k = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (; k < count; k++) {
            int value = values[k];
            int t;
            // Runs only when value equals st rotated by state's low five bits, and in that case it
            // also changes x.
            if (Integer.rotateLeft(st, state & 0x1f) == value) {
                int cur = state;
                t = y - (st + cur - x * cur);
                x -= cur + x;
            } else {
                t = Integer.lowestOneBit(st) ^ st;
            }
            int u = x ^ Integer.rotateRight(t, value & 0x1f) + (Integer.highestOneBit(x) ^ x);
            int v = t ^ (st ^ u) + (st + t);
            x = u - (state + v);
            y = v + ((value + v) * 49 - (x >>> (v & 0x1f))) ^ x;
            int rounds = 4;
            do {
                if (y >>> (x & 0x1f) < y) {
                    y ^= st;
                } else {
                    x ^= state * st ^ (Integer.reverse(x) ^ st);
                }
            } while (--rounds > 0);
            // Running xor: after three elements acc is m0 ^ m1 ^ m2, so out[k] ^ out[k - 1]
            // recovers element k's mix.
            acc ^= (long) (Integer.rotateLeft(x, 6) ^ st ^ y) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys made of the trimmed item plus a hex tag from 0 to 1f; the
     * tag comes from mixed state, so equal items can land under different keys, and the map keeps
     * first-insertion order.
     */
    public Map<String, Integer> countTaggedRot26(String[] items) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 371292720;
        int y = reverseBytes ^ 0x16217a30;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < count; k++) {
            String item = items[k];
            // A null item hashes to 0 here and uses an empty string as its key text below.
            int hash = item == null ? 0 : item.hashCode();
            int branch = x - state & 3;
            int tally = 1;
            int t;
            if (branch != 0) {
                if (branch == 1) {
                    st = Integer.bitCount(st) ^ y;
                } else if (branch != 2) {
                    x ^= st << (y & 0x1f);
                } else {
                    t = y - x;
                    st ^= t;
                }
            } else {
                t = (y | x) ^ x & 0x23e;
                st ^= t;
            }
            y = x * st;
            int u = x ^ st ^ (state ^ st);
            st -= y - u;
            x = u + hash * y;
            String raw = items[k];
            // & 0x1f limits the tag to 0..31, which toHexString writes as one or two lowercase
            // digits, e.g. 26 as "1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 26) - y ^ st) & 0x1f);
            // A new key starts at 1 and a repeated key adds 1, so a key produced three times maps
            // to 3.
            Integer previous = map.get(key);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Encodes the first 64 characters of s, read from last to first, into a same-length string of
     * characters 32..95, chaining x, y and st across characters.
     */
    public String encodeReversedRot24(String s) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 371292590;
        int y = reverse ^ 0x162179ae;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            // x ^ x is zero and the shift binds first, so t is y minus st shifted right by the
            // character's low five bits.
            int t = y - (x ^ x ^ st >> (c & 0x1f));
            y = t ^ t - c;
            int u = x + (Integer.rotateLeft(st, st & 0x1f) ^ ((x | y) ^ x & 0x334));
            int v = st + ((u << (u & 0x1f)) - (u - c));
            int rotateLeft = Integer.rotateLeft(y, v & 0x1f);
            int cur = state;
            x = u + (rotateLeft + ((v | cur) ^ v & 0x249));
            st = v + (y * v ^ Integer.rotateLeft(v, cur & 0x1f));
            builder.append((char) (((Integer.rotateLeft(x, 24) ^ st ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int with state through four conditional rounds and one final round, returning a
     * rotated combination of t, u and x.
     */
    public int twistInt(int value) {
        int x = state ^ value;
        int y = Integer.bitCount(x) ^ 0x162178e4;
        int z = 371292388 + (x + x);
        for (int k = 0; k < 4; k++) {
            if (((y | z) ^ y & 0x250) < x) {
                z ^= Integer.rotateLeft(x, y & 0x1f) ^ ((x | z) ^ x & 0xc0);
            } else {
                x = (z + y) * 687 ^ y - y;
            }
        }
        int t = z ^ Integer.rotateLeft(x, x & 0x1f) - (x << (z & 0x1f)) ^ state * x;
        int u = y - ((t | x) ^ t & 0x16b ^ ((t | value) ^ t & 0x10b));
        // rounds starts at 1, so the body runs once with next 0 and the method returns on the
        // second pass.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(t + ((Integer.lowestOneBit(state) ^ x) + ((value | x) ^ x & 0x3b5)), 22) - u ^ x;
            }
            if ((Integer.reverseBytes(next) ^ t) == u) {
                t ^= (t + x) * 921;
            } else {
                t += u >>> (state & 0x1f);
            }
            rounds = next;
        }
    }

    /**
     * Counts up to 32 items in first-seen order under trimmed-item keys with a 0..1f tag; here the
     * tag uses a rotation of 17 and each item's hash enters st directly.
     */
    public Map<String, Integer> countTaggedRot17(String[] items) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 371292518;
        int y = bitCount ^ 0x16217966;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < count; k++) {
            String item = items[k];
            int hash = item == null ? 0 : item.hashCode();
            int t = x ^ ((x | x) ^ x & 0x3c1);
            int u = st * t;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // u ^= u ^ t sets u to t, while the else branch xors t into u; four passes with
                // next 3 down to 0 choose between them.
                if (Integer.rotateRight(y, next & 0x1f) >= u) {
                    u ^= u ^ t;
                } else {
                    u ^= t;
                }
                rounds = next;
            }
            st = u ^ (t >> (u & 0x1f) ^ ((hash | y) ^ y & 0x24a));
            x = (y | st) ^ y & 0xa0;
            y = st - state;
            String raw = items[k];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 17) + y ^ st) & 0x1f);
            Integer previous = map.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|y| + 1), where m is 0..127 from the mix; the
     * factor is positive, so signs are kept, zeros stay zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 371292675;
        int y = reverse ^ 0x16217a03;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int k = 0; k < count; k++) {
            // Only the low 32 bits of the bit pattern feed the mix, so 1.0 and 2.0, whose low
            // words are both 0, enter it identically.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                st ^= x & 0x322 ^ (x | bits);
                x = state * st;
                rounds = next;
            }
            // Four lanes come from t, state, x and bits; because t ^ t is zero, each pass below
            // sets t to lanes[r] * x, leaving lanes[3] * x.
            int[] lanes = new int[4];
            int t = st ^ (Integer.bitCount(x) ^ st);
            lanes[0] = (t | t) ^ t & 0xbf;
            lanes[1] = state + t;
            lanes[2] = Integer.reverseBytes(x) ^ t;
            lanes[3] = (bits | t) ^ t & 0x19;
            for (int r = 0; r < 4; r++) {
                t = lanes[r] * x - (t ^ t);
            }
            int u = t + (y + t + ((t | t) ^ t & 0x51));
            st = u ^ (Integer.bitCount(u) ^ y);
            // Casting y to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), so the divisor is at least 1; with m 3 and y -1 the
            // value is doubled.
            out[k] = values[k] * (((Integer.rotateLeft(x, 16) + y ^ st) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to a same-length array; each output depends on its input and, through x,
     * y and st, on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 371292431;
        int y = bitCount ^ 0x1621790f;
        int k = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; k < count; k++) {
            int value = values[k];
            int t = st - ((Integer.reverseBytes(st) ^ st) - (x << (x & 0x1f)));
            int cur = state;
            // + binds before &, so branch is the low two bits of x + state: 0 adjusts t, 1 adds y
            // to x, and 2 and 3 rewrite y.
            int branch = x + cur & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y = (y << (cur & 0x1f)) + t * t;
                    } else {
                        y -= (y >> (t & 0x1f)) + (x + t) * 989;
                    }
                } else {
                    x += y;
                }
            } else {
                t ^= t - cur ^ x - x;
            }
            y = Integer.rotateRight(x, value & 0x1f) - (y ^ Integer.highestOneBit(value));
            // st is rebuilt from t and value for each element as 2t + value: t 5 and value 2 give
            // 12.
            st = t + (t + value);
            x -= value * x ^ y >>> (st & 0x1f);
            out[k] = Integer.rotateLeft(x, 15) + y ^ st;
        }
        return out;
    }

    /**
     * Counts up to 32 items in first-seen order under trimmed-item keys with a 0..1f tag; here the
     * tag is built from state, x, y and st without the item's hash.
     */
    public Map<String, Integer> countTaggedRot5(String[] items) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 371292210;
        int y = reverseBytes ^ 0x16217832;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < count; k++) {
            String item = items[k];
            if (item != null) {
                item.hashCode();
            }
            int cur = state;
            int t = y - (y >>> (cur & 0x1f));
            int u = cur * t - (t + x);
            int v;
            if (u >= st) {
                v = u - u * st;
            } else {
                v = Integer.rotateRight(u, u & 0x1f) ^ u * u;
            }
            x -= Integer.reverseBytes(v) ^ x;
            y = (v ^ v) - (Integer.reverseBytes(x) ^ st) ^ v;
            String raw = items[k];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 5) + y ^ st) & 0x1f);
            Integer previous = map.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /**
     * Combines two ints with state into one int: their xor with state seeds x, a signed comparison
     * chooses one of two updates, and two bits of a wrapped product choose one more.
     */
    public int combineInts(int first, int second) {
        // first and second enter symmetrically through this xor; their order matters only through
        // reverseBytes(first) in the first branch.
        int x = second ^ first ^ state;
        int y = 0x162179a9 ^ Integer.bitCount(x);
        int z = Integer.rotateRight(x, 9) + ((x << (x & 0x1f)) + Integer.rotateRight(y, state & 0x1f));
        if (x - state >= y) {
            z = x + z - (z ^ Integer.reverse(y));
            y ^= (y ^ z) + (Integer.reverseBytes(first) ^ x);
        } else {
            x ^= ((y | z) ^ y & 0x3c9) + (x ^ y);
        }
        int sum = y + z;
        // Two bits of (x + sum) * 591 choose: 0 adds a shifted mix to z, 1 xors into z, and 2 or 3
        // add sum - sum, which is zero.
        int branch = (x + sum) * 591 & 3;
        if (branch != 0) {
            if (branch != 1) {
                x += sum - sum;
            } else {
                z ^= Integer.highestOneBit(x) ^ sum;
            }
        } else {
            z += x ^ sum ^ x << (sum & 0x1f);
        }
        return Integer.rotateLeft(z, 4) + sum ^ x;
    }

    /**
     * Returns count clamped to 0..64 longs: -5 gives an empty list and 100 gives 64; count also
     * seeds x, so it affects the values as well as the length.
     */
    public List<Long> generateLongs(int count) {
        int x = state ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 371293131;
        int z = reverseBytes ^ 0x16217bcb;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int k = 0; k < limit; k++) {
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = Integer.lowestOneBit(y) ^ x;
                y = t ^ ((x | t) ^ x & 0x3a2) - Integer.rotateLeft(t, t & 0x1f);
                rounds = next;
            }
            int u = Integer.rotateRight(z, x & 0x1f) ^ ((x | z) ^ x & 0xba);
            int cur = state;
            z = u ^ ((y | x) ^ y & 0x36f ^ (u ^ cur));
            if (((x | x) ^ x & 0x2c1) <= y) {
                int t = Integer.bitCount(x) ^ z;
                y = t + (x + t);
            } else {
                z ^= y ^ z ^ cur + z;
            }
            int v = y - ((y | y) ^ y & 0x7d);
            x ^= (x + v) * 327;
            y = v + x * v;
            // Packs the rotated mix into the high word and y's unsigned 32 bits into the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 10) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes a matrix of up to 16 rows by 16 columns in row-major order into one long; null rows
     * are skipped and ragged rows use their own length.
     */
    public long hashMatrix(int[][] rows) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 371293066;
        int y = reverseBytes ^ 0x16217b8a;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int colCount = Math.min(row.length, 16);
                for (int c = 0; c < colCount; c++) {
                    // Same element as row[c]; each cell enters y through (x + cell) * 801 and
                    // enters t directly.
                    int cell = rows[r][c];
                    for (int n = 0; n < 2; n++) {
                        y += y >>> (y & 0x1f);
                        x = (state | y) ^ y & 0x3df;
                    }
                    st = (y + x) * 583;
                    y = ((y | x) ^ x & 0x355) + (x + cell) * 801;
                    int cur = state;
                    int t = cell + st ^ y * cur;
                    x = Integer.rotateLeft(st, cur & 0x1f) <= st ? t - (Integer.reverseBytes(st) ^ y)
                            : t + (st + t) * 399;
                }
            }
        }
        // An empty or all-null matrix skips the loops and packs the initial x, y and st.
        return (long) (Integer.rotateLeft(x, 9) + y ^ st) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int with state in constant time: x, y and z are seeded from value, two bits of y
     * rotated right by z's low bits pick an adjustment, then u, v and w fold value back in.
     */
    public int churnInt(int value) {
        int x = state ^ value;
        int y = Integer.reverseBytes(x) ^ 0x16217a78;
        int z = 371292792 + value ^ state * y;
        int shift = z & 0x1f;
        int branch = Integer.rotateRight(y, shift) & 3;
        int rotateLeft;
        int t;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        y -= x ^ y;
                    } else {
                        x -= x - z;
                    }
                } else {
                    // z -= z sets z to zero in this case.
                    z -= z;
                }
            } else {
                rotateLeft = Integer.rotateLeft(z, shift);
                t = x ^ value;
                y += rotateLeft ^ t;
            }
        } else {
            rotateLeft = (state + y) * 725;
            t = y - x;
            y += rotateLeft ^ t;
        }
        int u = z + (y + value);
        int v = u - (u - y ^ ((x | value) ^ x & 0x1c2));
        int w = v * x - (state + x) * 675;
        return x ^ x + value - (value ^ w) ^ Integer.rotateLeft(v, 12) - w;
    }

    /**
     * Scrambles up to 32 bytes with seed into a same-length array; x stays at seed ^ state, and
     * each byte enters only through highestOneBit(b), carried forward in y and z.
     */
    public byte[] scrambleBytesRot13(byte[] data, int seed) {
        int x = seed ^ state;
        int reverse = Integer.reverse(x);
        int y = 371293143;
        int z = reverse ^ 0x16217bd7;
        int k = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; k < count; k++) {
            byte b = data[k];
            int cur = state;
            int doubled = x + x;
            // b is sign-extended, so highestOneBit(b) is Integer.MIN_VALUE for negative bytes, 0
            // for zero and a single bit from 1 to 64 for positive bytes.
            z = (y << (cur & 0x1f)) - (z ^ (x ^ cur) - doubled ^ Integer.highestOneBit(b));
            y += Integer.highestOneBit(z) ^ z;
            int rounds = 4;
            do {
                if (z - rounds == y) {
                    z -= doubled * 433 + ((z | z) ^ z & 0x1ba);
                } else {
                    // y - y is zero, so this xors reverseBytes(state) into y, and two such passes
                    // cancel.
                    y = y ^ Integer.reverseBytes(state) ^ y - y;
                }
            } while (--rounds > 0);
            out[k] = (byte) (Integer.rotateLeft(y, 13) ^ x ^ z);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters of s, read from last to first, over 14 counters, each
     * character adding 1 to 4 to one counter.
     */
    public int[] histogram14(String s) {
        int st = state;
        int x = Integer.reverse(st) ^ 0x16217ade;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int k = 0; k < len; k++) {
            int[] lanes = new int[2];
            char c = s.charAt(len - 1 - k);
            // st - (st + c) wraps to -c, so t depends only on c and the constants, not on st.
            int t = (st - (st + c) + 371292894) * 665 ^ 371292894 + c;
            int u = t - ((c | x) ^ x & 0x155 ^ (t ^ x));
            lanes[0] = x + u;
            lanes[1] = u + u;
            for (int r = 0; r < 2; r++) {
                u = (u | 0x16217ade) ^ 0xd0 ^ Integer.rotateRight(x, lanes[r] & 0x1f);
            }
            st = u ^ 371292894 * x;
            // Clearing the sign bit keeps % 14 in 0..13, and the weight (x & 3) + 1 is 1..4.
            counts[((Integer.rotateLeft(371292894, 29) ^ st ^ x) & 0x7fffffff) % 14] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Passes value through mixInt of a fresh checksum2, mixes that peer result with state through
     * four conditional rounds and one final round, and returns the combination.
     */
    public int mixWithPeer(int value) {
        // A new checksum2 is created on every call, and the result here depends on what its mixInt
        // returns for value.
        int peer = new checksum2().mixInt(value);
        int x = state ^ peer;
        int y = Integer.bitCount(x) ^ 0x16217885;
        int z = 371292293 - ((x | 0x16217885) ^ x & 0xee);
        int t = x + (y ^ peer);
        int u = (state | t) ^ t & 0x199 ^ t << (t & 0x1f);
        for (int k = 0; k < 4; k++) {
            if ((state + t) * 57 <= z) {
                t += ((z | u) ^ z & 0x3f) - (Integer.highestOneBit(z) ^ t);
            } else {
                t -= z ^ k;
            }
        }
        // rounds is 1, so one adjustment of z or u runs before the return on the next pass.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(z, 16) - (u + ((t ^ u) + (z << (peer & 0x1f)))) ^ t;
            }
            if (((z | u) ^ z & 0x62) >= u) {
                z += t - u - (z ^ z);
            } else {
                u += z * next;
            }
            rounds = next;
        }
    }

    /**
     * Returns one long per input int, up to 32, where out[k] is the wrapping sum of the 64-bit
     * mixes of elements 0 through k.
     */
    public long[] chainSumLongs(int[] values) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 371292291;
        int y = reverseBytes ^ 0x16217883;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int k = 0; k < count; k++) {
            int value = values[k];
            int t = x + ((y + value) * 851 ^ x + st);
            int u = y ^ ((st | y) ^ st & 0x294);
            int rotateRight = Integer.rotateRight(u, st & 0x1f);
            int v = value + t;
            y = u + (rotateRight ^ v * 215);
            st = (st & 0x2df ^ (st | y)) + v * 773;
            // y does not change inside this loop, so the four passes add the same reverse(y) ^ y
            // to st.
            for (int r = 0; r < 4; r++) {
                st += Integer.reverse(y) ^ y;
            }
            x = t ^ (Integer.bitCount(state) ^ st);
            // Running sum in long arithmetic, wrapping on overflow; out[k] - out[k - 1] recovers
            // element k's mix.
            acc += (long) (Integer.rotateLeft(x, 24) ^ st ^ y) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Scans up to 32 values, derives an int for each from the value and the chained x, y and z,
     * and returns the index of the last element whose derived int equals target, or -1 for no
     * match or a null array.
     */
    public int lastMatchIndex(int[] values, int target) {
        int x = state ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 371292868;
        int z = reverseBytes ^ 0x16217ac4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < count; k++) {
            int value = values[k];
            int t = (y * z < 1 ? z + (x & 0x5c ^ (x | x)) : z - (x + z ^ (z + 1) * 601)) + y * y;
            int u = y - value;
            if ((y & 0x109 ^ y) <= 15) {
                z = state * y - (t + y);
            } else {
                z = t ^ u >> (u & 0x1f);
            }
            x = u - (y * z + value * z);
            y = (x + z) * 351;
            // found is overwritten on every match, so matches at indices 2 and 5 return 5.
            if ((Integer.rotateLeft(y, 27) + z ^ x) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Mixes one int with state in constant time: a signed comparison either rebuilds y or rotates
     * t, then four lanes derived from w and u are folded into t before the final rotation.
     */
    public int spreadInt(int value) {
        int x = state ^ value;
        int bitCount = Integer.bitCount(x);
        int y = 371292479;
        int z = bitCount ^ 0x1621793f;
        int st = state;
        int t = x - ((371292479 + st) * 439 + (z >>> (z & 0x1f)));
        int u = z - ((z | t) ^ z & 0x2ff);
        if ((0x1621793f ^ st) <= t) {
            int v = 371292479 + ((t + value) * 471 + (st + u));
            y = v + (v + t + v * t);
        } else {
            t = Integer.rotateRight(t, st & 0x1f) - Integer.rotateLeft(371292479, 31);
        }
        int[] lanes = new int[4];
        int w = y - (u - state - ((y | y) ^ y & 0xa5));
        lanes[0] = w ^ t;
        lanes[1] = w << (u & 0x1f);
        // u - u is zero, so pass 2 of the loop below xors w * 765 into t.
        lanes[2] = u - u;
        lanes[3] = u * w;
        for (int k = 0; k < 4; k++) {
            t ^= (lanes[k] + w) * 765;
        }
        return Integer.rotateLeft(w + (Integer.rotateRight(u, value & 0x1f) ^ (u ^ t)), 13) ^ t ^ u;
    }

    /**
     * Fills an array of up to 32 ints, one per input position, from chained x, y and st, then
     * sorts it ascending, or descending when descending is true.
     */
    public int[] insertionSorted(int[] values, boolean descending) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 371292860;
        int y = reverseBytes ^ 0x16217abc;
        int k = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; k < count; k++) {
            int value = values[k];
            int cur = state;
            int t = st - (x + cur);
            if (cur + y >= y) {
                t = t - (Integer.rotateLeft(t, x & 0x1f) + ((state | y) ^ y & 0x10c)) + y;
            } else {
                x -= y ^ t ^ x + y;
            }
            y += (state | t) ^ t & 0x302;
            // x and y do not change inside this loop, so all three passes compute the same t.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = y & 0x1f;
                Integer.rotateLeft(x, shift);
                t = Integer.rotateLeft(y, shift) + y * x;
                rounds = next;
            }
            st = t ^ (state + x) * 333 - (Integer.highestOneBit(x) ^ x);
            out[k] = Integer.rotateLeft(x, 31) ^ st ^ y;
        }
        // insertion sort of the derived values
        for (int n = 1; n < count; n++) {
            // Insertion sort whose strict comparison stops at equal values, so ties keep their
            // order. Ascending [3, 1, 2]: key 1 shifts 3 to give [1, 3, 2], then key 2 shifts 3 to
            // give [1, 2, 3].
            int key = out[n];
            int j;
            for (j = n - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one slot left of the gap, or at -1, so j++ points at the gap for
            // key.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Fills an array of up to 32 ints from each input and the chained x and st, then sorts it by
     * selection, ascending or descending.
     */
    public int[] selectionSorted(int[] values, boolean descending) {
        int st = state;
        int x = Integer.reverseBytes(st) ^ 0x162178ef;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int k = 0; k < count; k++) {
            int value = values[k];
            for (int r = 0; r < 2; r++) {
                x = x + (Integer.reverse(st) ^ st) ^ (0x162178ef ^ st) + (st - r);
            }
            int t = x + (371292399 >> (value & 0x1f));
            int u = t + (st * t - (value ^ 0x162178ef));
            int v = u + (Integer.rotateLeft(371292399, st & 0x1f) - (u + 371292399) * 991);
            int cur = state;
            // This is the only change to st, so st alternates element by element between its
            // starting value and that value xored with the shifted constant.
            st ^= 371292399 >>> (cur & 0x1f);
            x = v + (v - 371292399 - ((cur | 0x162178ef) ^ 0x22));
            out[k] = Integer.rotateLeft(371292399, 24) ^ st ^ x;
        }
        // selection sort of the derived values
        int next;
        // For each start, scans the rest for the smallest value, or the largest when descending,
        // and swaps it in; the strict comparison keeps the first of equal candidates. Ascending
        // [3, 1, 2]: start 0 gives [1, 3, 2], start 1 gives [1, 2, 3].
        for (; start < count; start = next) {
            int j;
            // next is start + 1 and also the first index j scans.
            next = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Renames keys into a new LinkedHashMap as prefix + key + a hex tag built with a rotation of
     * 17, storing values as their String.valueOf text.
     */
    public Map<String, String> prefixKeysRot17(Map<String, String> map, String prefix) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 371292979;
        int y = reverseBytes ^ 0x16217b33;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shift = x & 0x1f;
            int t = st + (y - st ^ y >>> (st & 0x1f)) ^ (y ^ hashCode ^ Integer.rotateRight(x, shift));
            int u = t + (((state | t) ^ t & 0x14f) + (t << (hashCode & 0x1f)));
            // Two bits of highestOneBit(x) ^ y choose: 0 rebuilds x from u and y, 1 subtracts u *
            // y from y, 2 sets x to u rotated, and 3 rewrites u from the key's hash.
            int branch = (Integer.highestOneBit(x) ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        u = y - y - (u & 0x2d6 ^ (hashCode | u));
                    } else {
                        x = Integer.rotateLeft(u, shift);
                    }
                } else {
                    y -= u * y;
                }
            } else {
                x = (x + u) * 777 ^ (y ^ u);
            }
            y += Integer.rotateLeft(x, y & 0x1f);
            st = u ^ u + u;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 17) ^ st ^ y), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Renames keys the same way with a rotation of 12; the key's hash enters only through
     * highestOneBit(hashCode), so only its top set bit affects the tag.
     */
    public Map<String, String> prefixKeysRot12(Map<String, String> map, String prefix) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 371292345;
        int y = bitCount ^ 0x162178b9;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            y -= Integer.bitCount(x) ^ st ^ (Integer.lowestOneBit(x) ^ y);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = Integer.reverse(st) ^ y;
                int cur = state;
                int u = x ^ t - ((x | cur) ^ x & 0x167);
                x = u ^ (st ^ cur) + ((u | next) ^ u & 0x1a4);
                rounds = next;
            }
            int v = x - (x + st + (y >> (state & 0x1f)));
            int w = Integer.highestOneBit(hashCode) ^ st;
            int shift = st & 0x1f;
            x = v ^ w - Integer.rotateLeft(st, shift);
            // The shift binds before & 3: st shifted right by x's low bits picks 0 to rebuild st,
            // 1 to xor a rotation of st into y, and 2 or 3 to reset y and xor st + x into it.
            int branch = st >> (x & 0x1f) & 3;
            if (branch != 0) {
                int mask;
                if (branch != 1) {
                    y = Integer.lowestOneBit(state) ^ x;
                    mask = st + x;
                } else {
                    mask = Integer.rotateLeft(st, shift);
                }
                y ^= mask;
            } else {
                st = (y << (state & 0x1f)) - (st ^ y);
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 12) + y ^ st), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Groups up to 32 values into buckets 0 to 9 of a TreeMap, so keys iterate in ascending order;
     * values are read from the last to the first of the clamped range, and each stored entry is
     * value ^ y rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketByMod10(int[] values) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 371293158;
        int y = reverse ^ 0x16217be6;
        int k = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; k < count; k++) {
            // count - 1 - k walks the clamped range backward: with 40 inputs, index 31 comes
            // first.
            int value = values[count - 1 - k];
            int t = st ^ (Integer.rotateRight(st, x & 0x1f) ^ (Integer.reverse(value) ^ y));
            int u = t - ((x + x) * 739 + ((t | x) ^ t & 0x184));
            st = (u + u) * 223 ^ x - x;
            x += (y + x) * 87;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step;
                if (y << (st & 0x1f) > next) {
                    step = state ^ y ^ (x ^ x);
                } else {
                    x = Integer.reverse(state) ^ st;
                    step = state * st;
                }
                x -= step;
                rounds = next;
            }
            // Clearing the sign bit keeps % 10 in 0..9; only buckets that receive a value appear
            // in the map.
            int bucket = ((Integer.rotateLeft(x, 22) ^ st ^ y) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            // A bucket's list is created on first use, and later values append in processing
            // order.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ y));
        }
        return map;
    }

    /**
     * Builds two positive operands from the arguments plus a byte of t or x, runs Euclid's loop,
     * and xors the gcd with a rotation-16 mix.
     */
    public long gcdMixRot16(int first, int second) {
        int base = first ^ second ^ state;
        int bitCount = Integer.bitCount(base);
        int x = 371292735;
        int y = bitCount ^ 0x16217a3f;
        int t = base + ((0x16217a3f ^ first) + Integer.rotateRight(371292735, y & 0x1f));
        int u = y - (371292735 + y ^ t + 371292735) - (t - first);
        int branch = u - t & 3;
        if (branch != 0) {
            int step;
            if (branch != 1) {
                step = Integer.reverse(371292735) ^ t;
            } else {
                x = 371292735 * u;
                step = (t | t) ^ t & 0x16;
            }
            x -= step;
        } else {
            // Adding Integer.MIN_VALUE wraps and toggles only bit 31.
            t ^= (0x16217a3f ^ u) + Integer.MIN_VALUE;
        }
        int v = u + (Integer.bitCount(u) ^ u);
        int w = v - ((Integer.lowestOneBit(v) ^ t) + (x + t));
        long dividend = Math.abs((long) first) + (t & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // With 9 and 6 the loop steps to (6, 3), then (3, 0), and returns 3 xored with the
            // mix.
            long prev = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(x, 16) - w);
            }
            divisor = prev % dividend;
        }
    }

    /**
     * Scrambles up to 32 bytes with seed into a same-length array; each byte steers a signed
     * comparison and a shift, and x, y and z carry it forward.
     */
    public byte[] scrambleBytesRot27(byte[] data, int seed) {
        int x = seed ^ state;
        int reverse = Integer.reverse(x);
        int y = 371292979;
        int z = reverse ^ 0x16217b33;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int k = 0; k < count; k++) {
            byte b = data[k];
            for (int r = 0; r < 2; r++) {
                z += y >> (y & 0x1f);
            }
            z -= (Integer.bitCount(y) ^ z) - (x - x);
            // b compares as a signed value, so bytes 0x80..0xff count as -128..-1.
            if ((Integer.reverseBytes(x) ^ x) > b) {
                z = x * y - (z & 0x1cc ^ (state | z));
                x += (z ^ z) + Integer.rotateRight(z, x & 0x1f);
            } else {
                y -= (state | x) ^ x & 0x11a;
            }
            int t = Integer.highestOneBit(state) ^ y;
            int cur = state;
            y = (y + z) * 453;
            // b & 0x1f uses the sign-extended byte, so a byte of -1 shifts y left by 31.
            x = ((x ^ t - (z - cur)) << (z & 0x1f)) + (y << (b & 0x1f)) + cur;
            out[k] = (byte) (Integer.rotateLeft(y, 27) + z ^ x);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s front to back, so the pieces join back into them; a
     * piece closes when both low bits of the mix are clear.
     */
    public List<String> splitForwardOnMask3(String s) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 371292513;
        int y = reverse ^ 0x16217961;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            int t = st ^ Integer.rotateLeft(x, state & 0x1f);
            // state * t wraps; when it is at most x, x absorbs t and y, and t becomes 0 because y
            // ^ y is zero.
            if (state * t <= x) {
                x -= t - y ^ ((t | x) ^ t & 0x372);
                t = y ^ y;
            } else {
                y += ((y | y) ^ y & 0x24e) + y * c;
            }
            int u = y & 0x379 ^ (y | t);
            y = (t >>> (u & 0x1f)) + (Integer.reverseBytes(u) ^ x);
            st = t ^ t * x;
            int branch = y - st & 3;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    st ^= y * st + (x ^ c);
                } else if (branch != 2) {
                    if (branch != 3) {
                        x = Integer.rotateRight(x, state & 0x1f);
                    } else {
                        x += (st | x) ^ st & 0x390 ^ y + st;
                    }
                } else {
                    step = Integer.rotateRight(x, state & 0x1f) ^ x - c;
                    y += step;
                }
            } else {
                step = (Integer.reverse(state) ^ x) - (st + c) * 881;
                y += step;
            }
            builder = builder.append(c);
            // & 3 tests bits 0 and 1, so a mix ending in binary 100 closes the piece and one
            // ending in 101 does not.
            if (((Integer.rotateLeft(x, 29) ^ st ^ y) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Hashes the first 64 characters of s together with seed into one int; a null or empty s skips
     * the loop and mixes only seed, state and the constants.
     */
    public int hashStringSeeded(String s, int seed) {
        int x = seed ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 371292712;
        int z = bitCount ^ 0x16217a28;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            int t = z ^ (z << (x & 0x1f)) + y * x;
            int u = x - (x + x - (y - state));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // One pass with next 0, so the test is u > 27 as signed: above it the character's
                // bit count enters t, otherwise u is rebuilt.
                if ((u ^ next) > 27) {
                    t = t ^ Integer.bitCount(c) ^ (state + y) * 577;
                } else {
                    u = (y >>> (u & 0x1f)) + ((t | u) ^ t & 0x20b);
                }
                rounds = next;
            }
            int cur = state;
            // y is updated only here, from itself and state, so its sequence does not depend on
            // the characters.
            y ^= (y + cur) * 181;
            z = t - (t << (cur & 0x1f));
            x = u - (Integer.lowestOneBit(cur) ^ z);
        }
        return Integer.rotateLeft(y, 15) - z ^ x;
    }

    /**
     * Mixes one int with state in constant time through four conditional rounds, a derived t, u
     * and v, and two further rounds.
     */
    public int stirInt(int value) {
        int x = state ^ value;
        int y = Integer.bitCount(x) ^ 0x16217a81;
        int rounds = 4;
        do {
            // x ^ x is zero, so the test is y >= 0; when it holds x grows by 69126911, otherwise y
            // has the constant xored with y subtracted from it.
            if ((x ^ x) <= y) {
                x -= -69126911;
            } else {
                y -= 0x16217a81 ^ y;
            }
        } while (--rounds > 0);
        int t = x + (Integer.reverse(value) ^ x);
        int u = (y >>> 1) + (state + t) ^ y;
        int v = u - 371292801 ^ 0x16217a81;
        // Two passes with k 0 and 1: v * k adds nothing on the first pass and adds v on the
        // second.
        for (int k = 0; k < 2; k++) {
            t += u << (t & 0x1f);
            u ^= v * k + (t + k);
        }
        return u ^ (t ^ Integer.rotateLeft(v, 15));
    }
}
