/*
 * Maps ints, strings, arrays of bytes, ints, longs and doubles, string maps and int matrices to
 * scrambled numbers, bytes, text, long sequences, bucket maps and text chunks. Each method keeps
 * its working state in local ints, started from the seed field and, where given, a key, count or
 * target argument. It advances that state per element with wrapping arithmetic, shifts and
 * rotations, and derives each output from it. No method writes a field, so calls do not affect one
 * another. Inputs are capped first: arrays at 32 elements, strings at 64 characters, generated
 * sequences at 64 entries and matrices at 16 by 16, and null arrays, strings and maps count as
 * empty.
 */
package app.hash103;

import app.hash26.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
    public final long salt;
    /**
     * Read at call time by the methods below and never assigned by them; it is public and not
     * final, so assigning it from outside changes what later calls return.
     */
    public int seed;

    /**
     * Fixes the starting seed, so two instances built here return the same values for the same
     * arguments until seed is reassigned, with scrambleInt also depending on what HashMixer9
     * returns.
     */
    public HashMixer4() {
        this.seed = 864630;
        this.salt = 914772488L;
    }

    /**
     * Returns min(64, max(0, count)) longs: count -3 gives an empty list and count 100 gives 64.
     * Because count is also xored into k, each count starts from its own state rather than
     * extending one fixed sequence.
     */
    public List<Long> generateLongs(int count) {
        int k = seed ^ count;
        int bitCount = Integer.bitCount(k);
        int x = 914773149;
        int y = bitCount ^ 0x3686549d;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int t = (y << (x & 0x1f)) + (k - x);
            int u = t ^ pos;
            int rounds = 3;
            // Three passes with next going 2, 1, 0; since k * next is zero on the last pass, that
            // pass subtracts only the rotated u term from k.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t -= t >> (k & 0x1f);
                k -= k * next ^ Integer.rotateRight(u, u & 0x1f);
                rounds = next;
            }
            // x, y and k carry into the next position, so each long depends on every earlier step
            // as well as on pos.
            y = t - ((k >>> (t & 0x1f)) + (k + pos));
            x = u - (y ^ k);
            k += k - x;
            // Shift binds tighter than the mask and the mask tighter than xor, so the high 32 bits
            // hold the mixed expression and the low 32 bits hold x exactly, read as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 14) - y ^ k) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    public int scrambleInt(int value) {
        // The input is first turned into another int by HashMixer9.hashIntChain, and only that
        // result and seed feed the mix below.
        int chained = new HashMixer9().hashIntChain(value);
        int k = seed ^ chained;
        int x = Integer.bitCount(k) ^ 0x368655ce;
        int y = (0x368655ce | k) ^ k & 0x399;
        // The comparison is on wrapping signed ints, so the sign bits of x ^ k and k decide it as
        // much as their magnitudes.
        if ((x ^ k) <= k) {
            int t = y & 0x234 ^ (seed | y);
            y = t - (x + t) * 417;
        }
        // Only the low two bits are kept, giving 0 to 3; 0 folds seed back into y, while 2 and 3
        // share the or-and arm.
        int branch = (Integer.highestOneBit(chained) ^ y) & 3;
        if (branch != 0) {
            if (branch != 1) {
                y = k & 0x32 ^ (k | y);
            } else {
                Integer.lowestOneBit(seed);
            }
        } else {
            y ^= y - seed;
        }
        int d = k - chained;
        int e = y - (Integer.reverse(d) ^ d);
        int f = k + (d ^ k);
        // Addition binds tighter than xor, so d is added to the rotated value before the result is
        // xored with f.
        return f ^ Integer.rotateLeft(e + (seed * f ^ (e ^ e)), 5) + d;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from the last of those back to index
     * 0. Null counts as empty, in which case the loop is skipped and the result comes from the
     * starting x, y and k alone.
     */
    public int hashString(String text, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int x = 914772535;
        int y = bitCount ^ 0x36865237;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            Integer.rotateLeft(y, seed & 0x1f);
            int t = y * k;
            y = (y ^ Integer.highestOneBit(y)) - k * t ^ t ^ Integer.reverseBytes(0);
            Integer.reverseBytes(k);
            x = Integer.highestOneBit(ch) ^ y ^ ((seed | k) ^ k & 0x275);
        }
        // Evaluated as (rotateLeft(x, 16) + y) ^ k, since addition binds tighter than xor.
        return Integer.rotateLeft(x, 16) + y ^ k;
    }

    /**
     * Returns a new array of min(data.length, 32) bytes, empty for null, so bytes past index 31
     * are dropped. x, y and k carry from one position to the next, so each output byte follows
     * from all earlier steps.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 914772849;
        int y = reverseBytes ^ 0x36865371;
        int pos = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; pos < length; pos++) {
            byte b = data[pos];
            x ^= Integer.reverse(y) ^ x;
            int t = y ^ y >> (x & 0x1f);
            int round = 4;
            // Runs with round 4, 3, 2, 1; the product wraps, so (k + round) * 655 can come out
            // below round whenever it overflows to a small or negative value.
            do {
                if ((k + round) * 655 < round) {
                    x -= (seed + t) * 79 + (x + x) * 961;
                } else {
                    x ^= k + k + (t - round);
                }
            } while (--round > 0);
            y = t ^ x + k;
            int rounds = 3;
            // Three passes; each shifts y right, unsigned, by its own low five bits, so y can only
            // shrink or stay the same, and a shift of 0 leaves it unchanged.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = y & 0x1f;
                x ^= Integer.rotateRight(y, shift) + (Integer.reverse(y) ^ x);
                y >>>= shift;
                rounds = next;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[pos] = (byte) (Integer.rotateLeft(x, 6) - y ^ k);
        }
        return out;
    }

    /**
     * Returns min(values.length, 32) mixed ints, empty for null. m starts at seed and changes only
     * when the first arm below runs, while x is rebuilt on every step and carries into the next
     * one.
     */
    public int[] transformInts(int[] values) {
        int m = this.seed;
        Integer.reverseBytes(m);
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        int x = 914773184;
        for (; pos < length; pos++) {
            int v = values[pos];
            int t = (this.seed ^ x) - Integer.rotateRight(m, x & 0x1f);
            int u;
            // A signed comparison of the byte-reversed input against m picks the arm; only this
            // arm updates m, which then feeds every later position.
            if ((Integer.reverseBytes(v) ^ m) <= m) {
                m += (x | t) ^ x & 0x143 ^ t - v;
                u = t + (t - m);
            } else {
                u = t - x ^ m + t;
            }
            int base = this.seed;
            int w = x ^ u - base;
            // The multiply by 257 wraps modulo 2^32, like every int operation in these methods.
            x = (w - (m + v + Integer.rotateRight(w, m & 0x1f)) + v) * 257;
            // Addition binds tighter than xor, so the rotated x and m are xored with the whole sum
            // on the right.
            out[pos] = Integer.rotateLeft(x, 3) ^ m ^ u + ((u ^ w) + (u >> (base & 0x1f)));
        }
        return out;
    }

    /**
     * Mixes at most the first 64 characters in reading order with key and seed; null counts as
     * empty and returns a value built from the starting state alone.
     */
    public int mixString(String text, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 914772964;
        int y = reverseBytes ^ 0x368653e4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // The rotation amount comes from seed, and the low two bits of the rotated x pick one
            // of the arms, so the arm can differ at each character.
            int branch = Integer.rotateRight(x, seed & 0x1f) & 3;
            int t;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            k = Integer.rotateRight(k, k & 0x1f) ^ (k + ch) * 685;
                        } else {
                            k += y + y;
                        }
                    } else {
                        x -= Integer.lowestOneBit(y) ^ x ^ ((k | x) ^ k & 0x228);
                    }
                } else {
                    t = y - x;
                    y ^= t;
                }
            } else {
                t = (k | x) ^ k & 0x331;
                y ^= t;
            }
            int u = y ^ (x ^ ch ^ k >>> (x & 0x1f));
            k = x - x + (k ^ Integer.highestOneBit(ch));
            // Four passes with next 3, 2, 1, 0; each pass overwrites k from x, choosing x ^ u only
            // when k ^ next equals x and x + seed otherwise.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((k ^ next) == x) {
                    k = x ^ u;
                } else {
                    k = x + seed;
                }
                rounds = next;
            }
            y = u - ((Integer.reverse(ch) ^ x) - (x >> (ch & 0x1f)));
            x = seed * k ^ ((k | k) ^ k & 0x79) + (y - x);
        }
        // Combines all three carried values, so the hash depends on the final x, k and y together.
        return Integer.rotateLeft(x, 29) ^ k ^ y;
    }

    /**
     * Scans at most the first 32 entries and returns the last position at which the mixed state
     * equals target, or -1 when none does or values is null. The test compares the state with
     * target, not values[pos] with target, so an entry equal to target does not match for that
     * reason alone.
     */
    public int indexOfMatch(int[] values, int target) {
        int reverse = Integer.reverse(seed ^ target);
        int x = 914773063;
        int y = reverse ^ 0x36865447;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < length; pos++) {
            int v = values[pos];
            int[] parts = new int[4];
            int rotateRight = Integer.rotateRight(y, seed & 0x1f);
            int t = rotateRight - (rotateRight >> (x & 0x1f));
            parts[0] = t + t;
            parts[1] = x << (y & 0x1f);
            parts[2] = y >>> (seed & 0x1f);
            parts[3] = Integer.reverse(x) ^ t;
            for (int j = 0; j < 4; j++) {
                t ^= parts[j] ^ t;
            }
            y -= Integer.rotateRight(x, seed & 0x1f) + (y - x);
            x -= Integer.bitCount(y) ^ t ^ seed + y;
            // A later match overwrites found, so the last matching position wins over earlier
            // ones.
            if ((t ^ Integer.rotateLeft(x, 9) + y) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Returns min(values.length, 32) scaled doubles, empty for null; each output is the input
     * times a factor from 1 to 128, divided by 1 + |d|.
     */
    public double[] transformDoubles(double[] values) {
        int m = this.seed;
        Integer.bitCount(m);
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        int x = 914773101;
        for (; pos < length; pos++) {
            // Keeps only the low 32 bits of the double's bit pattern, which lie in the mantissa,
            // so the sign and exponent do not enter the mix.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int t = x >>> (x & 0x1f);
            int u = (x + t) * 983;
            int round = 3;
            // Runs with round 3, 2, 1; m changes only in the first arm, when reverse(t) ^ u equals
            // the current round.
            do {
                if ((Integer.reverse(t) ^ u) == round) {
                    m += Integer.bitCount(t) ^ t;
                } else {
                    u -= u * t;
                }
            } while (--round > 0);
            // A single pass, with next equal to 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int w = t - Integer.rotateRight(t, bits & 0x1f);
                t = w + (((m | u) ^ m & 0x18d) + ((m | w) ^ m & 0x1ae));
                rounds = next;
            }
            x = u - (t & 0x18c ^ (t | t));
            int d = (m ^ bits) + (x - bits);
            // The factor is the low 7 bits plus one and the divisor is |d| plus one, both at least
            // 1, so nothing divides by zero; input 2.0 with masked bits 3 and d = -1 gives 2.0 * 4
            // / 2 = 4.0. Casting d to double before abs keeps Integer.MIN_VALUE from overflowing.
            // NaN stays NaN and zero stays zero.
            out[pos] = values[pos] * (((Integer.rotateLeft(x, 18) - d ^ m) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * Returns one character per position, min(text.length(), 64) in all, with null treated as
     * empty and giving an empty string. Each character comes from the state m, which carries from
     * one position to the next.
     */
    public String scrambleText(String text) {
        int m = this.seed;
        Integer.reverseBytes(m);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            text.charAt(limit - 1 - pos);
            int[] parts = new int[3];
            int t = Integer.reverse(this.seed) ^ m;
            int u = t ^ m;
            int w = t - (u - m - (t >>> (t & 0x1f)));
            m += (this.seed | w) ^ w & 0x30d;
            parts[0] = Integer.reverseBytes(u) ^ w;
            parts[1] = w - w;
            parts[2] = (u | u) ^ u & 0x1e8;
            // Each pass sets m to 2m + u * u + parts[j], wrapping modulo 2^32, so m keeps changing
            // across the three parts and across positions.
            for (int j = 0; j < 3; j++) {
                m += u * u + (parts[j] + m);
            }
            // printable characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(w, 10) ^ m ^ u - (m - m)) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same output shape as transformDoubles, but the divisor is 1 + |y|; x, y and m carry between
     * positions, so each result also depends on earlier inputs.
     */
    public double[] mixDoubles(double[] values) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 914773093;
        int y = reverseBytes ^ 0x36865465;
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (; pos < length; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int base = this.seed;
            // Shifts x left by seed's low five bits and subtracts; with a seed whose low five bits
            // are 0 this step sets x to 0.
            x -= x << (base & 0x1f);
            int t = y ^ (x ^ base);
            // Branch 0 shifts x down by t, branch 1 folds the input bits into x, and branches 2
            // and 3 fold them into t.
            int branch = Integer.rotateLeft(x, base & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t ^= m - bits;
                } else {
                    x = (x ^ bits) + ((m | t) ^ m & 0x2aa);
                }
            } else {
                x -= t >>> (x & 0x1f);
            }
            int u = m * x;
            y = (t + u) * 405;
            int w = x + y;
            int current = this.seed;
            m = u - (w ^ y >> (current & 0x1f));
            // y shifted left by seed's low five bits is a signed value that can wrap negative;
            // only results above 21 take the first arm, which also folds the input's reversed
            // bytes into y.
            if (y << (current & 0x1f) > 21) {
                m ^= y << (x & 0x1f) ^ m >>> (current & 0x1f);
                y = Integer.reverseBytes(bits) ^ m;
            } else {
                x ^= m - y ^ x >> (current & 0x1f);
            }
            // As in transformDoubles the factor lies between 1 and 128 and the divisor is at least
            // 1, so there is no division by zero.
            out[pos] = values[pos] * (((Integer.rotateLeft(x, 17) - y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(data.length, 32) bytes, empty for null; x and y carry between positions, and k
     * stays at key ^ seed throughout.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int x = 914772500;
        int y = bitCount ^ 0x36865214;
        int pos = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; pos < length; pos++) {
            byte b = data[pos];
            int t = y - (k ^ x);
            x = x - (x >>> (t & 0x1f)) - (Integer.bitCount(k) ^ k);
            int u = (t & 0x2a2 ^ (t | t)) - (x + x);
            int branch = u - u & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2 && branch != 3) {
                        delta = x - u;
                        x += delta;
                    }
                } else {
                    delta = u - b - (k >>> (seed & 0x1f));
                    x += delta;
                }
            } else {
                int rotateRight = Integer.rotateRight(k, k & 0x1f);
                x -= u ^ seed ^ rotateRight;
            }
            // y is rebuilt from k and the current byte on every step, so each output byte reflects
            // the input byte at its own position.
            y = k - b;
            // The cast keeps the low 8 bits of (rotateLeft(x, 2) - y) ^ k.
            out[pos] = (byte) (Integer.rotateLeft(x, 2) - y ^ k);
        }
        return out;
    }

    /**
     * Returns min(data.length, 32) bytes, empty for null; x and y carry between positions, while k
     * stays fixed at key ^ seed.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int x = 914773282;
        int y = bitCount ^ 0x36865522;
        int pos = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; pos < length; pos++) {
            byte b = data[pos];
            // Evaluated as (x + y) ^ (k + b), since addition binds tighter than xor.
            int t = x + y ^ k + b;
            // The low two bits pick the arm: 3 folds a product into t, 2 rebuilds y, 1 subtracts a
            // mask of k and seed, and 0 shifts k by the byte.
            int branch = ((k | t) ^ k & 0x1c0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t -= k * t;
                    } else {
                        y = y ^ Integer.reverse(y) ^ (y + k) * 433;
                    }
                } else {
                    y -= (seed | k) ^ k & 0x2f5;
                }
            } else {
                y ^= k >> (b & 0x1f);
            }
            // The input byte enters again here, so y after this step always reflects the current
            // byte as well as the chosen arm.
            y = y - (y + t ^ ((y | t) ^ y & 0x133)) + (b ^ t);
            x = t ^ Integer.rotateRight(y, y & 0x1f);
            // The cast keeps the low 8 bits of (rotateLeft(x, 18) - y) ^ k.
            out[pos] = (byte) (Integer.rotateLeft(x, 18) - y ^ k);
        }
        return out;
    }

    /**
     * Returns min(data.length, 32) bytes, empty for null; unlike the other byte methods, k itself
     * can change inside the loop, so the key state drifts with the input.
     */
    public byte[] obfuscateBytes(byte[] data, int key) {
        int k = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 914772864;
        int y = reverseBytes ^ 0x36865380;
        int pos = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; pos < length; pos++) {
            byte b = data[pos];
            int m = this.seed;
            int t = y + (x - m);
            // The arm depends only on seed's lowest set bit and k's low two bits; branches 2 and 3
            // share the square mix.
            int branch = (Integer.lowestOneBit(m) ^ k) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k ^= t * t ^ k * k;
                } else {
                    k += t - t ^ t >>> (b & 0x1f);
                }
            } else {
                t = t & 0x1d5 ^ (t | k) ^ x - this.seed;
            }
            y = t + (x + this.seed) * 151;
            // x becomes k rotated by the byte's low five bits, so each byte steers the next
            // position's t and y through x.
            x = Integer.rotateLeft(k, b & 0x1f);
            // Evaluated as (rotateLeft(x, 8) + y) ^ k before the cast keeps its low 8 bits.
            out[pos] = (byte) (Integer.rotateLeft(x, 8) + y ^ k);
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order; a null map gives an empty map and
     * a null prefix counts as empty. Each key becomes prefix + key text + a hex suffix from the
     * mixed state, and each value its String.valueOf form. If two entries produce the same new
     * key, the later value replaces the earlier one while the key keeps its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int m = this.seed;
        int x = Integer.reverse(m) ^ 0x3686524b;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys hash and print like that
            // text.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int t = x ^ m * x - (914772555 + x);
            int u = t - (Integer.rotateLeft(t, m & 0x1f) + (m >>> (t & 0x1f)));
            x = u - (m - hashCode + (hashCode ^ u));
            Integer.rotateLeft(914772555, x & 0x1f);
            Integer.reverse(x);
            for (int j = 0; j < 2; j++) {
                x ^= this.seed ^ x;
            }
            // Integer.toHexString prints the suffix as unsigned lowercase hex of one to eight
            // digits, with no leading zeros; a null value is stored as "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(914772555, 20) + x ^ m),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters into chunks, visiting them from the last of those to the
     * first; each chunk holds characters in visiting order, so joining the chunks gives that
     * prefix reversed. For "abc" the visit order is c, b, a.
     */
    public String[] splitText(String text) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int x = 914773053;
        int y = bitCount ^ 0x3686543d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int t = (Integer.reverseBytes(m) ^ y) + (this.seed + y) * 565 - (y >> (y & 0x1f) ^ (y + ch) * 649);
            // The first arm runs only when t shifted left by the character's low five bits equals
            // the character code itself.
            if (t << (ch & 0x1f) == ch) {
                y = x >>> (y - ((y << (x & 0x1f)) + ((x | y) ^ x & 0x1fd)) & 0x1f);
            } else {
                x ^= (Integer.reverseBytes(ch) ^ x) - (Integer.lowestOneBit(t) ^ y);
            }
            int u = t ^ Integer.rotateRight(x, x & 0x1f);
            m = u - (u ^ y);
            builder = builder.append(ch);
            // close the current chunk when the mixed state has this bit clear
            if (((Integer.rotateLeft(x, 21) ^ m ^ y) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left after the last closing step form a final chunk, so a null or empty text
        // gives an empty array and no chunk is ever empty.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes seed ^ value into one int; high holds the top 18 bits of that key taken unsigned, so
     * it lies between 0 and 262143.
     */
    public int digestInt(int value) {
        int k = seed ^ value;
        int x = Integer.reverseBytes(k) ^ 0x3686538e;
        int high = k >>> 14;
        int y;
        if ((Integer.highestOneBit(high) ^ 0x3686538e) != 30) {
            x ^= (Integer.lowestOneBit(high) ^ 0x3686538e) + (Integer.highestOneBit(high) ^ 0x3686538e);
            y = 0x3686538e ^ (Integer.lowestOneBit(seed) ^ high);
        } else {
            y = 914772878 - Integer.rotateRight(x, x & 0x1f);
        }
        Integer.highestOneBit(seed);
        Integer.bitCount(seed);
        // Two passes that fold y and high into x through or-xor masks.
        for (int j = 0; j < 2; j++) {
            x += ((x | y) ^ x & 0x234) - ((x | high) ^ x & 0x21f);
        }
        // Shifting high right by value's low five bits makes t depend on value a second time,
        // apart from its use through k.
        int t = x - (high >> (value & 0x1f));
        return Integer.rotateLeft((y ^ (x ^ high) - ((x | x) ^ x & 0x284)) - (value ^ t), 21) ^ high ^ t;
    }

    /**
     * Returns min(64, max(0, count)) longs; the start depends on count, and each step rotates x by
     * pos before folding it into k.
     */
    public List<Long> generateLongSequence(int count) {
        int k = seed ^ count;
        int reverse = Integer.reverse(k);
        int x = 914772912;
        int y = reverse ^ 0x368653b0;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int shift = pos & 0x1f;
            k = k + Integer.rotateLeft(x, shift) - y * y;
            int xShift = x & 0x1f;
            int t = k >>> xShift;
            // A signed comparison of k rotated right by pos against x picks the arm, and only the
            // first arm changes x. The first arm leaves y equal to pos, since t - (t - pos) is pos
            // under wrapping; the else arm leaves y equal to seed, since t ^ t is zero.
            if (Integer.rotateRight(k, shift) >= x) {
                x = (t << xShift) + t * pos ^ x;
                y = t - (t - pos);
            } else {
                y = seed ^ t ^ t;
            }
            // High 32 bits hold the mixed expression and low 32 bits hold x as unsigned, as in
            // generateLongs.
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 16) ^ k ^ y) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Combines two ints into a long whose core is the greatest common divisor of two positive
     * operands built from first, second and the mixed state, xored with a final int mix.
     */
    public long reducePairLong(int first, int second) {
        int k = first ^ second ^ seed;
        int y = Integer.reverse(k) ^ 0x36865356;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Three passes; first enters the mix again here through the or with k.
            k -= k * 914772822 ^ ((k | first) ^ k & 0x34);
            y -= (Integer.reverse(y) ^ k) - (k + y) * 177;
            rounds = next;
        }
        int t = 914772822 - Integer.rotateLeft(914772822, 22);
        int u = t + (t ^ first);
        int v = u - (Integer.reverseBytes(u) ^ k);
        int w = k + seed * k;
        // Both operands are at least 1 and at most 2^31 + 256. The abs is taken on a long, so
        // first = Integer.MIN_VALUE gives 2147483648 instead of overflowing, and the added low
        // byte plus one keeps a zero input from giving a zero operand.
        long p = Math.abs((long) first) + (w & 0xff) + 1L;
        long q = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two bounded operands
        while (true) {
            long r = p;
            p = q;
            if (p == 0L) {
                // Reached once q has become zero, so r holds the gcd; p 12 and q 18 step through
                // (18, 12), (12, 6), (6, 0) and return 6 xored with the int mix. That int is
                // sign-extended, so a negative mix sets all 32 high bits.
                return r ^ (w ^ Integer.rotateLeft(v, 4) - y);
            }
            q = r % p;
        }
    }

    /**
     * One-shot mix of first, second and seed into a single int; first also enters again in the
     * else arm.
     */
    public int combineInts(int first, int second) {
        int k = second ^ first ^ this.seed;
        int y = Integer.bitCount(k) ^ 0x3686542e;
        int t = y - (y + k);
        int u = k ^ ((k | 0x3686542e) ^ k & 0x2c3);
        int v = u - 914773038 * u;
        int m = this.seed;
        // The multiply wraps, so this arm runs only when (t + m) * 661 lands exactly on t;
        // otherwise t is rebuilt from v and first.
        if ((t + m) * 661 == t) {
            int w = t - m ^ v;
            v = w * 914773038 + m * w + w;
        } else {
            t = t ^ v ^ (first ^ 0x3686542e);
        }
        // Evaluated as (rotateLeft(914773038, 15) - t) ^ v, since subtraction binds tighter than
        // xor.
        return Integer.rotateLeft(914773038, 15) - t ^ v;
    }

    /**
     * Digests value with seed into one int through a fixed number of rounds; value enters twice,
     * through k and again directly in t.
     */
    public int digestValue(int value) {
        int k = seed ^ value;
        int reverse = Integer.reverse(k);
        int x = 914773312;
        int y = reverse ^ 0x36865540;
        int pos = 0;
        int rounds;
        // Four passes of x += (x + k) * 479; rounds is set to 4 inside this loop so that it enters
        // the next loop as 4.
        while (true) {
            rounds = 4;
            if (pos >= 4) {
                break;
            }
            x += (x + k) * 479;
            pos++;
        }
        // Four passes with next 3, 2, 1, 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // y + next equals next only when y is 0, so the else arm runs just for y == 0 and then
            // sets x to k, because lowestOneBit(0) is 0.
            if (y + next != next) {
                x -= y ^ y;
            } else {
                x = Integer.lowestOneBit(y) ^ k;
            }
            rounds = next;
        }
        int t = (y << (x & 0x1f)) + ((y ^ y) + (value + y));
        int u = x - t;
        return Integer.rotateLeft(u ^ x, 9) + (y ^ u) ^ t;
    }

    /**
     * Groups the first 32 values into buckets 0 to 14, with bucket keys in first-seen order from
     * the LinkedHashMap. Each list stores v ^ y rather than v, so the stored numbers differ from
     * the inputs; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsIntoBuckets(int[] values) {
        int m = this.seed;
        Integer.reverse(m);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int x = 914773074;
        for (int pos = 0; pos < length; pos++) {
            int v = values[pos];
            int t = (x | v) ^ x & 0x2f7 ^ (m ^ v);
            int u = t - (Integer.lowestOneBit(t) ^ m);
            int w = m - this.seed * m;
            int y = ((u | x) ^ x & 0x277) + (Integer.bitCount(x) ^ w);
            int base = this.seed;
            m = w - (((w | base) ^ w & 0x28a) - (w >>> (base & 0x1f)));
            int branch = (y ^ v) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x += branch != 2 ? (Integer.reverse(x) ^ y) - (y - v) : Integer.highestOneBit(m) ^ y;
                } else {
                    y += x ^ y;
                }
            } else {
                y = y - base + (m - base);
            }
            // Clearing the sign bit keeps % 15 non-negative: 0x80000010 masks to 16 and lands in
            // bucket 1.
            int bucket = ((Integer.rotateLeft(x, 15) ^ m ^ y) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Within a bucket, entries stay in input order because each list only appends.
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * First maps each of the first 32 values to a mixed int, then sorts those mixed ints, so the
     * result is a sorted array of derived values, not of the inputs. Null gives an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 914773045;
        int y = reverseBytes ^ 0x36865435;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (int pos = 0; pos < length; pos++) {
            int v = values[pos];
            int t;
            // A signed comparison of the state against the input picks the arm; only the first arm
            // changes m, which then carries to later positions.
            if ((Integer.reverse(y) ^ x) <= v) {
                t = y ^ ((m + m) * 669 ^ (Integer.lowestOneBit(x) ^ m));
                m -= t >>> (v & 0x1f);
            } else {
                t = y ^ ((y | y) ^ y & 0x243);
            }
            int u = x - (x - v);
            y = u << (t & 0x1f);
            x = u >>> (v & 0x1f);
            out[pos] = Integer.rotateLeft(x, 16) ^ m ^ y;
        }
        // selection sort, largest first when descending
        for (int start = 0; start < length; start++) {
            // Finds the smallest, or the largest when descending, of out[start..length - 1] and
            // swaps it into start; with at most 32 entries this is at most 496 comparisons, and a
            // swap with itself when best equals start changes nothing.
            int best = start;
            for (int j = start + 1; j < length; j++) {
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else if (out[j] < out[best]) {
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
     * Returns min(values.length, 32) longs, empty for null; each entry is a running xor of the
     * packed values so far.
     */
    public long[] accumulateLongs(int[] values) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int x = 914772544;
        int y = bitCount ^ 0x36865240;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] out = new long[length];
        long acc = 0L;
        for (int pos = 0; pos < length; pos++) {
            int v = values[pos];
            int t = x + (m * v ^ x >> (m & 0x1f));
            int j = 0;
            int round;
            // Two passes; round is set to 2 inside the loop so that the do-while below starts from
            // 2.
            while (true) {
                round = 2;
                if (j >= 2) {
                    break;
                }
                y ^= (Integer.highestOneBit(this.seed) ^ t) - (Integer.reverseBytes(y) ^ m);
                j++;
            }
            // Runs with round 2, then 1.
            do {
                if (Integer.rotateLeft(m, t & 0x1f) <= t) {
                    y -= (this.seed + m) * 917 ^ Integer.rotateRight(y, v & 0x1f);
                } else {
                    t -= (t + round) * 587 - t * t;
                }
            } while (--round > 0);
            int base = this.seed;
            int u = m ^ base;
            x = u ^ y + u + Integer.rotateLeft(u, base & 0x1f);
            // acc is xored with each packed long, so out[pos] is the xor of the packed values for
            // positions 0 through pos, and out[0] equals the first packed value.
            acc ^= (long) (Integer.rotateLeft(x, 1) ^ m ^ y) << 32 ^ x & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, visiting them from the last of those to the
     * first, so joining the chunks gives that prefix reversed; null or empty text gives an empty
     * array.
     */
    public String[] splitChunks(String text) {
        int bitCount = Integer.bitCount(this.seed);
        int x = 914773334;
        int y = bitCount ^ 0x36865556;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int round = 4;
            int shift;
            int t;
            do {
                int m = this.seed;
                int w = y ^ m;
                shift = x & 0x1f;
                t = w - ((y >> (m & 0x1f)) - (w << shift));
            } while (--round > 0);
            int u = Integer.rotateRight(x, shift) + Integer.rotateLeft(y, ch & 0x1f) ^ t;
            y ^= x - ch;
            int yShift = y & 0x1f;
            int v = u - (Integer.rotateRight(x, yShift) - this.seed * u);
            int branch = y * x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x += ((x | y) ^ x & 0x107) - (y - x);
                } else {
                    y = Integer.rotateLeft(y, yShift) - (y ^ Integer.highestOneBit(y));
                }
            } else {
                x ^= (y + ch) * 725 ^ (x ^ x);
            }
            builder = builder.append(ch);
            // A chunk closes after a character whose mixed value has bit 2 clear, so no chunk is
            // empty.
            if (((Integer.rotateLeft(x, 18) - y ^ v) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Leftover characters form the final chunk.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Same shape as reducePairLong: a gcd of two positive operands built from first, second and
     * the state, xored with a final int mix.
     */
    public long mixLongPair(int first, int second) {
        int k = first ^ second ^ this.seed;
        int y = Integer.bitCount(k) ^ 0x3686535b;
        int t = y + k;
        int u = k + (t * 133 - t);
        int m = this.seed;
        int v = u - (((u | u) ^ u & 0x1eb) + (u - m));
        int w;
        // A signed comparison with a wrapping product picks how w starts; the first arm also
        // overwrites y.
        if (m * y > v) {
            w = y ^ ((y | y) ^ y & 0x284);
            y = w;
        } else {
            w = 914772827 + (914772827 * v + ((v | 0x3686535b) ^ v & 0x245));
        }
        // Four passes with next 3, 2, 1, 0; w is rebuilt from seed and y on each pass, so only v
        // carries the earlier passes forward.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int base = this.seed;
            v -= (w | v) ^ v & 0x3d ^ w * base;
            w = (base + y) * 355;
            rounds = next;
        }
        int z = y + (Integer.rotateRight(y, v & 0x1f) ^ w + y);
        // As in reducePairLong, both operands are between 1 and 2^31 + 256, and the abs on a long
        // keeps Integer.MIN_VALUE from overflowing.
        long p = Math.abs((long) first) + (v & 0xff) + 1L;
        long q = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two bounded operands
        while (true) {
            long r = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended into the long, so a negative mix sets the high 32
                // bits of the result.
                return r ^ (v ^ Integer.rotateLeft(w, 3) + z);
            }
            q = r % p;
        }
    }

    /**
     * Counts the first 32 keys into a LinkedHashMap in first-seen order. Each name is the trimmed
     * key, with null as the empty string, plus one or two hex digits from state masked to 0 to 31.
     * So equal keys can count under different names and distinct keys can share one: "a" with
     * suffix 26 prints "a1a".
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 914773465;
        int y = reverseBytes ^ 0x368655d9;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < length; pos++) {
            String s = keys[pos];
            int hash;
            // A null key contributes hash 0 to the state and an empty string to the name.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int[] parts = new int[4];
            y -= this.seed * y;
            int t = m ^ (Integer.reverse(x) ^ m) + (y ^ hash);
            x ^= Integer.bitCount(y) ^ y;
            parts[0] = t >>> (hash & 0x1f);
            parts[1] = y + t;
            parts[2] = y << (y & 0x1f);
            parts[3] = hash + t;
            // Four passes, each rotating x by one part's low five bits and subtracting it from t.
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
                t -= Integer.rotateLeft(x, part & 0x1f) ^ t + part;
            }
            m = t - (this.seed + t);
            if ((Integer.reverse(0) ^ x) > y) {
                y += m - this.seed;
            } else {
                m -= m >>> (this.seed & 0x1f);
            }
            String raw = keys[pos];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 8) ^ m ^ y) & 0x1f);
            // A name seen before gets its count raised by one; a new name starts at 1.
            Integer previous = map.get(name);
            int countValue = 1;
            if (previous != null) {
                countValue = 1 + previous.intValue();
            }
            map.put(name, countValue);
        }
        return map;
    }

    /**
     * Groups the first 32 values into buckets 0 to 9; the TreeMap returns bucket keys in ascending
     * order. Each list stores v ^ y in input order.
     */
    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 914772701;
        int y = reverseBytes ^ 0x368652dd;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < length; pos++) {
            int v = values[pos];
            int t = m - ((m | x) ^ m & 0xef);
            // The shift comes before the mask, so whenever y's low five bits are 2 or more both
            // low bits are cleared and branch is 0; branch 2 leaves t as it is.
            int branch = t << (y & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t += y >>> (t & 0x1f);
                    }
                } else {
                    y ^= x - v;
                }
            } else {
                t = x ^ v;
            }
            int u = Integer.reverseBytes(v) ^ t;
            int base = this.seed;
            x = u - (y + base) * 205;
            m = t ^ x << (base & 0x1f);
            y += x - m + (m ^ x);
            // Masking the sign bit keeps % 10 in 0 to 9.
            int bucket = ((Integer.rotateLeft(x, 6) - y ^ m) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Like prefixMapKeys, builds a new LinkedHashMap in iteration order, with null map giving an
     * empty map and null prefix counting as empty. Here each key's hash code enters the carried x
     * and y, so the hex suffix changes with the key and the keys before it. A later entry
     * producing the same new key replaces the earlier value.
     */
    public Map<String, String> digestMapKeys(Map<String, String> map, String prefix) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int x = 914772789;
        int y = reverse ^ 0x36865335;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int t = (y + hashCode) * 363 + ((m | y) ^ y & 0x13d);
            int u = y + (t ^ x);
            y = u ^ (x << (this.seed & 0x1f) ^ (Integer.bitCount(u) ^ u));
            // The low two bits pick the arm: 1 adds the reversed y to t, 0 adds an or-mask of the
            // hash code, and 2 and 3 share the x arm.
            int branch = ((y | hashCode) ^ y & 0x162) & 3;
            int rounds = 1;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    x -= t - t;
                } else {
                    delta = Integer.reverse(y) ^ x;
                    t += delta;
                }
            } else {
                delta = (t | hashCode) ^ t & 0x330;
                t += delta;
            }
            // A single pass, with next equal to 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t += (this.seed + y) * 173;
                int w = t * x;
                x -= w + w;
                rounds = next;
            }
            m = t - (x >>> (y & 0x1f));
            // The suffix is unsigned lowercase hex with no leading zeros; keys and values pass
            // through String.valueOf, so nulls appear as "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 29) + y ^ m), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Combines two ints into a long built around the gcd of two positive operands derived from
     * first, second and the state, xored with a final int mix.
     */
    public long reducePair(int first, int second) {
        int k = first ^ second ^ seed;
        int y = 0x36865417 ^ Integer.reverse(k);
        int t = k - ((y << (seed & 0x1f)) - (y ^ k) * y);
        // Branch 0 multiplies t by seed, 2 rewrites y, 3 subtracts from t, and branch 1 leaves
        // both as they are.
        int branch = (Integer.lowestOneBit(y) ^ y) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    t -= t + first;
                } else {
                    y ^= Integer.lowestOneBit(y) ^ y;
                }
            }
        } else {
            t *= seed;
        }
        int shift = first & 0x1f;
        int rotateLeft = Integer.rotateLeft(y, shift);
        int u = (y ^ Integer.highestOneBit(y)) - Integer.rotateRight(rotateLeft, shift);
        int v = rotateLeft << (u & 0x1f);
        int w = u - ((Integer.lowestOneBit(v) ^ t) + Integer.rotateRight(u, t & 0x1f));
        int z = t - (t + v) * 413;
        // Both operands lie between 1 and 2^31 + 256; the abs on a long keeps Integer.MIN_VALUE
        // from overflowing, and adding at least 1 keeps them away from zero.
        long p = Math.abs((long) first) + (z & 0xff) + 1L;
        long q = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two bounded operands
        while (true) {
            long r = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended into the long before the xor, so a negative mix
                // sets the high 32 bits.
                return r ^ (z ^ Integer.rotateLeft(v, 25) ^ w);
            }
            q = r % p;
        }
    }

    /**
     * Groups the first 32 values into buckets 0 to 15, visiting them from index min(length, 32) -
     * 1 down to 0; the TreeMap returns bucket keys in ascending order. Each list stores v ^ y in
     * visiting order.
     */
    public Map<Integer, List<Integer>> partitionReversed(int[] values) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int x = 914773188;
        int y = reverse ^ 0x368654c4;
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; pos < length; pos++) {
            int v = values[length - 1 - pos];
            int t = m - (m - x);
            int base = this.seed;
            int u = y + v;
            int w = x ^ (t ^ base) ^ u;
            // t + t wraps, so the else arm runs only for t equal to 1 or -2147483647, whose
            // doubles both come out as 2.
            if (t + t != 2) {
                int z = t + (u + (Integer.reverse(y) ^ t));
                t = z ^ Integer.rotateRight(w, w & 0x1f) + (z ^ v);
            } else {
                y += base * t + ((y | v) ^ y & 0x355);
            }
            x = t ^ y;
            m = t ^ v;
            y = y + ((y | m) ^ y & 0x28c ^ ((y | v) ^ y & 0x2fc)) - (x + m) * 521;
            // Masking the sign bit keeps % 16 in 0 to 15.
            int bucket = ((Integer.rotateLeft(x, 9) - y ^ m) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Returns min(values.length, 32) scaled doubles, empty for null, in the same shape as the
     * other double methods with divisor 1 + |y|.
     */
    public double[] mixDoubleArray(double[] values) {
        int reverse = Integer.reverse(this.seed);
        int x = 914772623;
        int y = reverse ^ 0x3686528f;
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (; pos < length; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int m = this.seed;
            int t = y + m;
            // Addition binds tighter than the mask, so the low two bits of t + x pick the arm;
            // only arm 0 folds the input bits into y.
            int branch = t + x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t = x + x - (t - t);
                    } else {
                        t -= y ^ x;
                    }
                } else {
                    x ^= (Integer.lowestOneBit(m) ^ y) + (y ^ y);
                }
            } else {
                y ^= (bits + t) * 521 - (m + y) * 45;
            }
            y = (y + t) * 487;
            int u = t - (Integer.lowestOneBit(this.seed) ^ x);
            // The factor is between 1 and 128 and the divisor at least 1; the cast to double
            // before abs keeps Integer.MIN_VALUE from overflowing.
            out[pos] = values[pos] * (((u ^ Integer.rotateLeft(x, 7) + y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, visiting them from the last of those to the
     * first, and returns them as a list; joining the chunks gives that prefix reversed, and null
     * or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int x = 914773271;
        int y = reverse ^ 0x36865517;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int shift = ch & 0x1f;
            int t = x ^ ((y + y) * 669 ^ m << shift);
            m ^= t * y;
            x = t - ((y << (t & 0x1f)) - this.seed * y)
                    + ((Integer.reverseBytes(ch) ^ m) + Integer.rotateLeft(y, y & 0x1f));
            // Three passes with next 2, 1, 0, each adding masks of x, the character and m into y.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                y = y + ((x | ch) ^ x & 0x110 ^ x + ch) + (x + m);
                rounds = next;
            }
            // Three passes; the first arm runs only when x rotated by its own low five bits equals
            // m.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(x, x & 0x1f) == m) {
                    m ^= Integer.rotateRight(x, shift) ^ m * x;
                } else {
                    y -= x ^ y;
                }
            }
            builder = builder.append(ch);
            // A chunk closes after a character whose mixed value is even, so no chunk is empty,
            // and leftover characters form the final chunk.
            if (((Integer.rotateLeft(x, 3) + y ^ m) & 1) == 0) {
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
     * Returns min(values.length, 32) mixed ints, empty for null; m and x carry between positions,
     * so each output depends on the earlier inputs.
     */
    public int[] mixIntArray(int[] values) {
        int m = this.seed;
        Integer.reverse(m);
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        int x = 914772963;
        for (; pos < length; pos++) {
            int v = values[pos];
            int round = 2;
            int t;
            // Runs twice; m is xored with seed + x on each pass, and t is recomputed from x and
            // the new m.
            do {
                m ^= this.seed + x - (x - x);
                t = (x | x) ^ x & 0x3b1 ^ (x ^ m);
            } while (--round > 0);
            int u = x - v ^ t - (x * m ^ ((t | t) ^ t & 0x267));
            x ^= (Integer.lowestOneBit(x) ^ x) + (m >> (m & 0x1f));
            m ^= this.seed + m + (u + x) * 653;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int w = m + (u << (x & 0x1f) ^ x << (this.seed & 0x1f));
                m = w - (w - x);
                rounds = next;
            }
            // The unsigned shift of x by u's low five bits is xored with masks and a rotation of x
            // and with m.
            out[pos] = x >>> (u & 0x1f) ^ ((x | x) ^ x & 0x376) ^ (Integer.rotateLeft(x, 28) ^ m);
        }
        return out;
    }

    /**
     * Counts the first 32 keys into a LinkedHashMap in first-seen order, naming each by the
     * trimmed key, with null as the empty string, plus one or two hex digits from state masked to
     * 0 to 31, as in countKeys but with its own mix.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int x = 914773217;
        int y = reverse ^ 0x368654e1;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < length; pos++) {
            String s = keys[pos];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int t = y + ((Integer.reverseBytes(this.seed) ^ m) - (y - x));
            int u = t - (t - t - (t - x));
            // The sign of reverseBytes(seed) ^ x picks the arm; the first arm rebuilds m, the
            // second rebuilds u.
            if ((Integer.reverseBytes(this.seed) ^ x) >= 0) {
                m = Integer.lowestOneBit(u) ^ x;
            } else {
                u = Integer.bitCount(this.seed) ^ m;
            }
            y = u ^ (Integer.bitCount(m) ^ x);
            // The shift comes before the mask, so when x's low five bits are 2 or more the branch
            // is 0; only branch 1 folds the key's hash into m.
            int branch = m << (x & 0x1f) & 3;
            int countValue = 1;
            if (branch != 0) {
                if (branch != 1) {
                    m -= (x + m) * 969 ^ x - m;
                } else {
                    m ^= (y + hash) * 541;
                }
            } else {
                Integer.reverseBytes(hash);
            }
            int base = this.seed;
            x = ((m | base) ^ m & 0x31) - (base * y ^ m << (hash & 0x1f));
            String raw = keys[pos];
            // The suffix ranges from "0" to "1f", so names for equal keys can differ and names for
            // different keys can coincide.
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 21) + y ^ m) & 0x1f);
            Integer previous = map.get(name);
            if (previous != null) {
                countValue = 1 + previous.intValue();
            }
            map.put(name, countValue);
        }
        return map;
    }

    /**
     * Splits the first 64 characters in reading order into chunks, so joining the chunks gives
     * that prefix unchanged; null or empty text gives an empty list.
     */
    public List<String> splitByParity(String text) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int x = 914772736;
        int y = bitCount ^ 0x36865300;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            x -= (m | m) ^ m & 0xe1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A single pass; the wrapping product (y + y) * 651 compared with y picks which of
                // x and y changes.
                if ((y + y) * 651 < y) {
                    y -= this.seed + y + ((y | y) ^ y & 0x27);
                } else {
                    x -= y * x + Integer.rotateRight(x, y & 0x1f);
                }
                rounds = next;
            }
            y = y + ((y >> (this.seed & 0x1f)) - y * ch) ^ x;
            builder = builder.append(ch);
            // A chunk closes after a character whose mixed value is even; leftovers form the final
            // chunk, and no chunk is empty.
            if (((Integer.rotateLeft(x, 1) ^ m ^ y) & 1) == 0) {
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
     * Hashes up to 16 rows and 16 columns per row, row by row, into one long. Null rows are
     * skipped and rows may differ in length; x, y and m carry across rows. A null or empty matrix
     * returns the packed starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int x = 914772944;
        int y = reverse ^ 0x368653d0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][col];
                    int shift = v & 0x1f;
                    x += Integer.rotateLeft(x, shift) ^ y * x;
                    int branch = (x ^ v) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                // For branch 3 this adds m - y, leaving y equal to m.
                                y += branch != 3 ? y - v : m - y;
                            } else {
                                x -= this.seed * m;
                            }
                        } else {
                            m -= Integer.rotateLeft(y, x & 0x1f);
                        }
                    } else {
                        m ^= m * m;
                    }
                    int t = y & 0xe3 ^ (this.seed | y) ^ ((x | m) ^ x & 0x396);
                    int u;
                    // Compares x rotated by the cell's low five bits with x itself, as signed
                    // ints, to pick how u is built.
                    if (Integer.rotateLeft(x, shift) >= x) {
                        u = t ^ m ^ (Integer.reverse(this.seed) ^ m);
                        x += (Integer.reverseBytes(m) ^ m) + (m >>> (u & 0x1f));
                    } else {
                        u = t ^ Integer.rotateRight(t, shift) - Integer.rotateRight(t, t & 0x1f);
                    }
                    int w = m & 0x27c ^ (m | m) ^ u + x;
                    m = w + ((x | v) ^ x & 0x100 ^ (Integer.bitCount(w) ^ u));
                    y = u + (v * u ^ u - x);
                }
            }
        }
        // High 32 bits hold the mixed expression and low 32 bits hold x as unsigned.
        return (long) (Integer.rotateLeft(x, 13) + y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, visiting them from the last of those to the first, into one
     * output character each, so output position i stems from input position limit - 1 - i and all
     * characters visited before it. Null gives an empty string.
     */
    public String encodeText(String text) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int x = 914772862;
        int y = reverse ^ 0x3686537e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            y += Integer.rotateLeft(m, y & 0x1f) ^ x + ch;
            x ^= x + y + (x - this.seed);
            for (int j = 0; j < 3; j++) {}
            // m is rebuilt from the current character and x, so each output character reflects its
            // own input character.
            m = (ch + x) * 99;
            // printable characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(x, 9) ^ m ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds value with seed into one int; the arm below decides whether x and y are reshaped by
     * value's low five bits.
     */
    public int foldInt(int value) {
        int k = seed ^ value;
        int x = 0x368652cf ^ Integer.reverse(k);
        int y = (k + k) * 111;
        int t = k ^ ((x | y) ^ x & 0x12e);
        // Uses a wrapping product compared as signed ints; only the first arm shifts by value's
        // low five bits.
        if ((seed + t) * 7 <= y) {
            int shift = value & 0x1f;
            y -= (t >> shift) + (x + t);
            x -= (x >>> shift) - (y ^ x);
        } else {
            t ^= Integer.lowestOneBit(y) ^ y;
        }
        Integer.rotateLeft(x, t & 0x1f);
        // Three passes, each subtracting an or-mask of x and y together with y - x from x.
        for (int j = 0; j < 3; j++) {
            x -= ((x | y) ^ x & 0x94) + (y - x);
        }
        int u = t + Integer.rotateRight(t, y & 0x1f);
        return Integer.rotateLeft(y, 18) - (x - ((x | x) ^ x & 0x96)) ^ u;
    }

    /**
     * Returns min(64, max(0, count)) longs; back counts from limit - 1 down to 0 and enters the
     * mix alongside the carried y.
     */
    public List<Long> generateLongList(int count) {
        int k = seed ^ count;
        int y = 0x368654fa ^ Integer.bitCount(k);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int back = limit - 1 - pos;
            int t = (seed | y) ^ y & 0x7b;
            int u;
            // Rotating y by its low five bits gives back y only for some bit patterns, such as 0
            // and -1, so the first arm runs just for those.
            if (Integer.rotateRight(y, y & 0x1f) == y) {
                u = t + k;
                y -= (u + back) * 771;
            } else {
                u = t + k * k;
            }
            y = (u ^ k) - (y ^ Integer.lowestOneBit(y));
            int w = u + (y - back ^ u + k);
            // The low 32 bits hold w as unsigned and the high 32 bits the mixed expression; the
            // xor equals an or, because the two parts do not overlap.
            list.add(Long.valueOf(w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 23) ^ k ^ y) << 32));
        }
        return list;
    }

    /**
     * Scans at most the first 32 entries and returns the last position at which the mixed state
     * equals target, or -1; each value enters the state through y = k + v, so the test is not
     * values[pos] == target.
     */
    public int findIndex(int[] values, int target) {
        int k = seed ^ target;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 914773179;
        int y = reverseBytes ^ 0x368654bb;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < length; pos++) {
            int v = values[pos];
            int t = x - (k * x ^ k << (y & 0x1f));
            x = t - ((t | y) ^ t & 0x7e);
            int u = k + (((y | y) ^ y & 0x26b) - seed * x);
            y ^= Integer.highestOneBit(y) ^ y;
            k = u ^ ((seed | x) ^ x & 0x181);
            // Four passes; y is reset to k + v on each pass before k is mixed with a rotation and
            // a shift of itself.
            for (int j = 0; j < 4; j++) {
                y = k + v;
                k ^= Integer.rotateLeft(k, x & 0x1f) ^ k >> (y & 0x1f);
            }
            // A later match overwrites found, so the last match wins.
            if ((Integer.rotateLeft(x, 29) - y ^ k) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Scans at most the first 32 entries and returns the last position at which the mixed state
     * equals target, or -1 for no match or null values; each value enters through the shift by its
     * low five bits.
     */
    public int locateIndex(int[] values, int target) {
        int k = seed ^ target;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 914772625;
        int y = reverseBytes ^ 0x36865291;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < length; pos++) {
            int v = values[pos];
            int j = 0;
            int rounds;
            // Two passes; rounds is set to 2 inside this loop so that the next loop runs twice.
            while (true) {
                rounds = 2;
                if (j >= 2) {
                    break;
                }
                x ^= (y | k) ^ y & 0x12a ^ x - y;
                j++;
            }
            x = x + x * k - ((k | y) ^ k & 0x6b);
            // Two passes with next 1, 0; x is rebuilt from y each time, discarding the x computed
            // above.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x = y >>> (y & 0x1f);
                y -= x - next;
                rounds = next;
            }
            int t = k - (k + x) * 409;
            k = t + ((x >> (v & 0x1f)) - (Integer.bitCount(x) ^ t));
            // A later match overwrites found, so the last matching position is returned.
            if ((Integer.rotateLeft(x, 25) - y ^ k) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Returns min(values.length, 32) scaled doubles, empty for null, with divisor 1 + |y| and
     * factor between 1 and 128.
     */
    public double[] transformDoubleValues(double[] values) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 914772961;
        int y = reverseBytes ^ 0x368653e1;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (int pos = 0; pos < length; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            m += (y ^ y) + (x - m);
            int base = this.seed;
            // The first arm subtracts the input bits from m; the else arm, for y * seed equal to x
            // under wrapping, sets x to seed.
            if (y * base != x) {
                m = m - bits + (m ^ m);
                Integer.rotateLeft(m, m & 0x1f);
            } else {
                x -= x - base;
            }
            y = (Integer.reverseBytes(bits) ^ m) + ((x | x) ^ x & 0x376);
            x ^= m >> (x & 0x1f);
            // Four passes; y - j compared with m picks which of m and x absorbs the masks.
            for (int j = 0; j < 4; j++) {
                if (y - j > m) {
                    m -= (x | bits) ^ x & 0xae;
                } else {
                    x += this.seed + m + ((y | y) ^ y & 0x334);
                }
            }
            // The cast to double before abs keeps Integer.MIN_VALUE from overflowing, and the
            // divisor is at least 1.
            out[pos] = values[pos] * (((Integer.rotateLeft(x, 25) ^ m ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0 to 15, with keys in first-seen order from the
     * LinkedHashMap; each list stores v ^ y in input order.
     */
    public Map<Integer, List<Integer>> partitionBy16(int[] values) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int x = 914773130;
        int y = bitCount ^ 0x3686548a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int pos = 0; pos < length; pos++) {
            int v = values[pos];
            int t = (Integer.bitCount(m) ^ x) + (Integer.reverse(y) ^ y);
            m = t - Integer.rotateLeft(t, x & 0x1f);
            x += (this.seed + m) * 441 - (x >> (m & 0x1f));
            for (int j = 0; j < 2; j++) {
                m -= (m | y) ^ m & 0x2c8;
            }
            y -= (Integer.lowestOneBit(this.seed) ^ y) - (x + v) * 419;
            // Masking the sign bit keeps % 16 in 0 to 15.
            int bucket = ((Integer.rotateLeft(x, 8) ^ m ^ y) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Splits the first 64 characters in reading order into chunks, so joining the chunks gives
     * that prefix unchanged; null or empty text gives an empty list.
     */
    public List<String> chunkText(String text) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 914772571;
        int y = reverseBytes ^ 0x3686525b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // Xoring y with y ^ m leaves y equal to m, so y restarts from the carried m at each
            // character.
            y ^= y ^ m;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.seed;
                x += (x + base) * 961 ^ m + ch;
                m -= Integer.reverseBytes(base) ^ m;
                rounds = next;
            }
            // Four passes; while x - y exceeds 26, m is doubled less seed, otherwise x is rebuilt
            // from masks of m and y.
            for (int j = 0; j < 4; j++) {
                if (x - y > 26) {
                    m += m - this.seed;
                } else {
                    x = ((m | y) ^ m & 0x24c) - (x + x);
                }
            }
            x = (x ^ Integer.reverseBytes(y) ^ (y + ch) * 347) + ch;
            builder = builder.append(ch);
            // A chunk closes after a character whose mixed value is even; leftovers form the final
            // chunk.
            if (((Integer.rotateLeft(x, 2) + y ^ m) & 1) == 0) {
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
     * Returns min(values.length, 32) longs, empty for null; each entry is the running sum of the
     * packed values so far, wrapping on long overflow.
     */
    public long[] cumulativeHash(int[] values) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int x = 914773172;
        int y = bitCount ^ 0x368654b4;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] out = new long[length];
        long acc = 0L;
        for (int pos = 0; pos < length; pos++) {
            int v = values[pos];
            m += m ^ x;
            x = Integer.rotateRight(y, x & 0x1f);
            int t = x ^ m;
            int round = 2;
            // Runs twice; the first arm folds a rotation of t and the product m * v into m.
            do {
                if (m - t > t) {
                    m += Integer.rotateLeft(t, v & 0x1f) ^ m * v;
                } else {
                    m ^= x ^ x;
                }
            } while (--round > 0);
            Integer.bitCount(this.seed);
            for (int j = 0; j < 4; j++) {
                x ^= (m + x) * 647;
            }
            y = (t ^ (t + x) * 801) - Integer.rotateLeft(m, v & 0x1f);
            // out[pos] is the wrapping sum of the packed values for positions 0 through pos.
            acc += (long) (Integer.rotateLeft(x, 26) ^ m ^ y) << 32 ^ x & 0xffffffffL;
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order into chunks, returned as an array; joining
     * the chunks gives that prefix, and null or empty text gives an empty array.
     */
    public String[] splitChunksByCode(String text) {
        int m = this.seed;
        int x = Integer.reverse(m) ^ 0x36865315;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            int shift = ch & 0x1f;
            // The character's low five bits set both the rotation of m and the unsigned shift that
            // rebuilds x.
            int t = Integer.rotateLeft(m, shift) + (x - ch);
            x = t >>> shift;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t -= (0x36865315 ^ x) < 29 ? Integer.rotateLeft(914772757, t & 0x1f) ^ 914772757 * t
                        : (914772757 + x) * 673;
                rounds = next;
            }
            m = Integer.lowestOneBit(x) ^ 0x36865315;
            builder = builder.append(ch);
            // A chunk closes after a character whose mixed value has bit 2 clear; leftovers form
            // the final chunk.
            if (((Integer.rotateLeft(914772757, 20) - x ^ m) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 32 longs into one long, visiting index min(length, 32) - 1 down to 0; a null or
     * empty array returns the packed starting state.
     */
    public long foldLongs(long[] values) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 914772905;
        int y = reverseBytes ^ 0x368653a9;
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        for (; pos < length; pos++) {
            long value = values[length - 1 - pos];
            // Folds the two 32-bit halves together, the same value Long.hashCode returns.
            int folded = (int) (value ^ value >>> 32);
            int t = Integer.highestOneBit(m) ^ y;
            int u = Integer.rotateLeft(y, y & 0x1f) + t;
            int round = 2;
            // Runs twice; the unsigned shift of m by its own low bits compared with y picks which
            // of y and m changes.
            do {
                if (m >>> (m & 0x1f) < y) {
                    y ^= Integer.rotateRight(m, y & 0x1f);
                } else {
                    m += y * m + (u + u);
                }
            } while (--round > 0);
            m += (Integer.bitCount(folded) ^ m) + (Integer.reverse(folded) ^ u);
            // Four passes with next 3, 2, 1, 0, multiplying folded into u and xoring u into m.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                u ^= u * folded;
                m ^= u ^ next;
                rounds = next;
            }
            x = u ^ (folded + u) * 931 + (this.seed ^ m);
        }
        // High 32 bits hold the mixed expression and low 32 bits hold x as unsigned.
        return (long) (Integer.rotateLeft(x, 19) ^ m ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Like selectionSortInts but with its own mix: maps each of the first 32 values to a derived
     * int and sorts those, so the output holds derived values, not the inputs; null gives an empty
     * array.
     */
    public int[] selectionSortIntsMixed(int[] values, boolean descending) {
        int m = this.seed;
        int reverseBytes = Integer.reverseBytes(m);
        int x = 914773084;
        int y = reverseBytes ^ 0x3686545c;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (int pos = 0; pos < length; pos++) {
            int v = values[pos];
            int base = this.seed;
            int t = (m + ((m | base) ^ m & 0x104 ^ (y ^ m)) + y) * 677;
            // seed's low five bits set the rotation of y whose low two bits pick the arm; only
            // branch 0 folds the input into x directly.
            int branch = Integer.rotateRight(y, base & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y -= (Integer.lowestOneBit(v) ^ y) + (x >>> (y & 0x1f));
                } else {
                    y = (this.seed | x) ^ x & 0x3b6;
                }
            } else {
                x -= v ^ t;
            }
            Integer.rotateRight(y, t & 0x1f);
            Integer.bitCount(t);
            // Two passes, each adding the bit count of x xored with x.
            for (int j = 0; j < 2; j++) {
                x += Integer.bitCount(x) ^ x;
            }
            x = (Integer.lowestOneBit(x) ^ y) + Integer.rotateRight(t, x & 0x1f);
            m = y ^ x;
            // Evaluated as (rotateLeft(x, 4) + y) ^ m.
            out[pos] = Integer.rotateLeft(x, 4) + y ^ m;
        }
        // selection sort, largest first when descending
        for (int start = 0; start < length; start++) {
            // The same selection sort as in selectionSortInts: smallest first, or largest first
            // when descending.
            int best = start;
            for (int j = start + 1; j < length; j++) {
                if (descending) {
                    if (out[j] > out[best]) {
                        best = j;
                    }
                } else if (out[j] < out[best]) {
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
     * Splits the first 64 characters, visiting them from the last of those to the first, into
     * chunks returned as an array; joining them gives that prefix reversed, and null or empty text
     * gives an empty array.
     */
    public String[] splitOnMarker(String text) {
        int m = this.seed;
        int bitCount = Integer.bitCount(m);
        int x = 914772823;
        int y = bitCount ^ 0x36865357;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            int t = m ^ Integer.reverse(x);
            m = t + ((Integer.reverse(t) ^ y) + (Integer.highestOneBit(x) ^ x));
            int base = this.seed;
            int u = y + (x + base - (x + ch));
            int w = x + (x ^ ch ^ x * x);
            y = u ^ (u ^ w);
            int z = w >> (base & 0x1f);
            x = z - ((m ^ z) + (base + z));
            builder = builder.append(ch);
            // A chunk closes only when both low bits of the mixed value are clear; leftovers form
            // the final chunk.
            if (((Integer.rotateLeft(x, 11) - y ^ m) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns min(values.length, 32) scaled doubles, empty for null, with factor between 1 and 128
     * and divisor 1 + |y|.
     */
    public double[] scaleDoubles(double[] values) {
        int m = this.seed;
        int reverse = Integer.reverse(m);
        int x = 914772743;
        int y = reverse ^ 0x36865307;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (int pos = 0; pos < length; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int t = y ^ ((x | m) ^ x & 0x34f) + (m + m) * 945;
            int u = m - ((this.seed ^ t) + (x ^ bits));
            x -= Integer.rotateLeft(t, u & 0x1f);
            // Four passes; the result is multiplied by j, so at j = 0 x becomes the negated
            // bit-count mask of t, and later passes build on that.
            for (int j = 0; j < 4; j++) {
                x = (x ^ x * x - (Integer.reverseBytes(x) ^ x)) * j - (Integer.bitCount(this.seed) ^ t);
            }
            int shift = bits & 0x1f;
            // The low five bits of the input's bit pattern set the rotations that rebuild m and y.
            m = u ^ Integer.rotateLeft(u, shift);
            y = Integer.rotateRight(m, shift);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.rotateRight(y, shift);
                Integer.rotateRight(y, m & 0x1f);
                x = (Integer.highestOneBit(this.seed) ^ y) + (m - next);
                rounds = next;
            }
            // The cast to double before abs keeps Integer.MIN_VALUE from overflowing, and the
            // divisor is at least 1.
            out[pos] = values[pos] * (((Integer.rotateLeft(x, 27) - y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes seed ^ value into one int in two rounds; value also enters through its highest set bit
     * in u.
     */
    public int digestPair(int value) {
        int k = this.seed ^ value;
        Integer.reverseBytes(k);
        int[] parts = {Integer.lowestOneBit(914772851) ^ 0x36865373, (914772851 + this.seed) * 893};
        int pos = 0;
        int rounds;
        while (true) {
            // rounds is set to 2 inside this loop, so the do-while below runs twice.
            rounds = 2;
            if (pos >= 2) {
                break;
            }
            int part = parts[pos];
            pos++;
        }
        int m = this.seed;
        int t = k + k;
        int u = ((m | k) ^ k & 0xdf) - (Integer.highestOneBit(value) ^ t);
        do {
            k ^= k - u + (t ^ u);
            u += Integer.highestOneBit(k) ^ u;
        } while (--rounds > 0);
        // Evaluated as (rotateLeft(k - u, 9) - u) ^ k.
        return Integer.rotateLeft(k - u, 9) - u ^ k;
    }

    /**
     * Returns min(64, max(0, count)) longs; back counts from limit - 1 down to 0 and sets the
     * rotation of x at each step.
     */
    public List<Long> expandLongs(int count) {
        int k = this.seed ^ count;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 914772574;
        int y = reverseBytes ^ 0x3686525e;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int back = limit - 1 - pos;
            int t = k - (Integer.rotateRight(x, back & 0x1f) ^ k - y);
            k = t - ((this.seed ^ t) + (t + y) * 79);
            x = x + (k - x + Integer.rotateLeft(y, y & 0x1f)) + (this.seed + y);
            int round = 3;
            // Runs with round 3, 2, 1, each rotating k by its own low five bits.
            do {
                k += (y + x) * 385 - Integer.rotateLeft(k, k & 0x1f);
                y = (Integer.lowestOneBit(y) ^ k) - Integer.rotateRight(k, k & 0x1f);
            } while (--round > 0);
            int[] parts = new int[4];
            int m = this.seed;
            y ^= (y + m) * 645 + (back + x);
            parts[0] = (y | m) ^ y & 0x289;
            parts[1] = Integer.highestOneBit(m) ^ x;
            parts[2] = y ^ y;
            parts[3] = k + x;
            for (int j = 0; j < 4; j++) {
                k = x - parts[j];
            }
            // High 32 bits hold the mixed expression and low 32 bits hold x as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 6) ^ k ^ y) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes value ^ seed into one int; the bit count of that key seeds y, and two passes build u
     * and x before w is reduced three times.
     */
    public int digestMixed(int value) {
        int k = value ^ this.seed;
        int bitCount = Integer.bitCount(k);
        int x = 914772805;
        int y = bitCount ^ 0x36865345;
        int t = y + (914772805 - this.seed + Integer.rotateLeft(k, y & 0x1f));
        int u = t ^ 0x36865345;
        int round = 0;
        for (int j = 0; j < 2; j++) {
            u += (u ^ u) + Integer.rotateLeft(t, u & 0x1f);
            x ^= ((u | x) ^ u & 0x12b) + ((u | u) ^ u & 0x291);
        }
        int m = this.seed;
        int w = t ^ ((u | m) ^ u & 0x82);
        int z = u * x;
        Integer.reverse(m);
        for (; round < 3; round++) {
            w -= Integer.reverseBytes(this.seed) ^ x ^ z;
        }
        // Subtraction binds tighter than xor, so the result is u ^ (rotateLeft(x, 1) - w).
        return u ^ Integer.rotateLeft(x, 1) - w;
    }

    /**
     * Hashes at most the first 64 characters with key and seed, visiting them from the last of
     * those back to index 0; null counts as empty and returns a value built from the starting
     * state.
     */
    public int hashStringWithSeed(String text, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 914773469;
        int y = reverseBytes ^ 0x368655dd;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(limit - 1 - pos);
            k ^= k - seed;
            for (int j = 0; j < 2; j++) {
                y ^= (y | y) ^ y & 0x46;
            }
            int t = x + ((seed | x) ^ x & 0xed);
            // x becomes t - (ch + t), which is -ch under wrapping, so x holds the negated code of
            // the character just visited.
            x = t - (ch + t);
            y -= y * y;
        }
        return Integer.rotateLeft(x, 10) ^ k ^ y;
    }

    /**
     * Splits the first 64 characters in reading order into chunks returned as an array; joining
     * them gives that prefix, and null or empty text gives an empty array.
     */
    public String[] splitByBits(String text) {
        int m = this.seed;
        int x = 0x368653c8 ^ Integer.bitCount(m);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            int[] parts = new int[2];
            char ch = text.charAt(pos);
            m = m ^ m ^ x + ch;
            int base = this.seed;
            int t = Integer.rotateRight(m, base & 0x1f) ^ (m + base) * 897;
            int u = ((t | x) ^ t & 0x2b8) - x * t;
            x = u * ch;
            parts[0] = m << (m & 0x1f);
            parts[1] = Integer.rotateLeft(x, ch & 0x1f);
            for (int j = 0; j < 2; j++) {
                m ^= m * u + (Integer.highestOneBit(parts[j]) ^ u);
            }
            builder = builder.append(ch);
            // Masking with 6 tests bits 1 and 2, so a chunk closes only when both are clear;
            // leftovers form the final chunk.
            if (((Integer.rotateLeft(u, 15) ^ m ^ x) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Scans at most the first 32 entries and returns the last position at which the mixed state
     * equals target, or -1; each value enters through v * k, so the test is not values[pos] ==
     * target.
     */
    public int findMatchIndex(int[] values, int target) {
        int k = seed ^ target;
        int reverse = Integer.reverse(k);
        int x = 914773077;
        int y = reverse ^ 0x36865455;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < length; pos++) {
            int v = values[pos];
            int t = x ^ Integer.rotateRight(x, seed & 0x1f) + x * k;
            x = t + (v * k + (t << (k & 0x1f)));
            int u = y + (Integer.rotateRight(k, x & 0x1f) + ((x | k) ^ x & 0x2c6));
            Integer.highestOneBit(x);
            for (int j = 0; j < 2; j++) {
                k -= Integer.rotateLeft(k, seed & 0x1f);
            }
            y = u - ((Integer.highestOneBit(x) ^ k) + (u ^ u));
            // A later match overwrites found, so the last matching position wins.
            if ((Integer.rotateLeft(x, 19) - y ^ k) == target) {
                found = pos;
            }
        }
        return found;
    }
}
