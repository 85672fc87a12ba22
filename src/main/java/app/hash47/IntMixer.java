/*
 * Turns ints, strings, byte and number arrays, matrices and string maps into deterministic
 * scrambled outputs such as scaled doubles, packed 64-bit words, running sums and XORs, token
 * counts, bucketed groups, text pieces, histograms and byte arrays. Every method starts its local
 * working words from the public state field and fixed constants, runs a per-element loop that
 * updates those words, and derives each output element or the final result from them. No method
 * assigns a field and each allocates its own result, so calls can come in any order and repeat
 * with equal results while state is unchanged; mixWithHelper also depends on MixHasher. Most
 * packed longs take their high 32 bits from a mixed expression and their low 32 bits from one
 * working word, token keys end in a one- or two-digit hex suffix from a 5-bit value, and bucket
 * indexes clear the sign bit before a modulo.
 */
package app.hash47;

import app.hash104.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines driven by a fixed internal state word.
 * Every routine caps its input (32 elements, 64 characters, 16x16 matrices).
 */
public final class IntMixer {
    /**
     * Read by every method, often again inside loops, but assigned by none; a caller who writes
     * this public field changes the output of every routine.
     */
    public int state = 236905;
    public final long seed;

    public IntMixer() {
        seed = 159508802L;
    }

    /**
     * Each output is the input times a factor from 1 to 128, divided by one plus the absolute
     * value of the running word y; a null array yields an empty array, never null.
     */
    public double[] scaleDoubles(double[] values) {
        int st = state;
        // Byte reversal is a bijection, so distinct states give distinct starting values of y.
        int reverseBytes = Integer.reverseBytes(st);
        int x = 159509379;
        int y = reverseBytes ^ 0x981eb83;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            // Elements beyond the 32nd are ignored, and the result length equals this capped
            // count.
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        for (; idx < n; idx++) {
            // Only the low 32 bits of the raw IEEE bits feed the mix; 1.0 and 2.0 both have a zero
            // low word, so they drive identical mixing and differ only through the final
            // multiplication.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t;
            // x * x wraps on overflow, so this compares wrapped int values, not the true square.
            if (x * x <= bits) {
                y ^= (x + y) * 627;
                t = st ^ x * y - (Integer.reverse(state) ^ y);
            } else {
                t = st - x + ((state | st) ^ st & 0x124);
            }
            // st carries into the next element, so the branch taken above also feeds the later
            // elements.
            st = t - (state * y + (t << (x & 0x1f)));
            int u = x - (y * st + y * x);
            int w = y - (y + bits) * 139;
            x = u - (Integer.reverseBytes(bits) ^ u);
            y = w + ((st ^ w) + Integer.rotateLeft(st, bits & 0x1f));
            // Two low bits of x ^ st choose one of four updates; sel 0 touches only y, the others
            // touch st.
            int sel = (x ^ st) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        st ^= Integer.lowestOneBit(bits) ^ y ^ y >> (st & 0x1f);
                    } else {
                        st += y * y - (bits ^ y);
                    }
                } else {
                    st -= Integer.reverseBytes(state) ^ st ^ (x + x) * 969;
                }
            } else {
                y ^= ((state | x) ^ x & 0x1bb) - (st ^ st);
            }
            // The product is formed before the division: v = 3.0 with masked value 1 and y = -2
            // gives 3.0 * 2.0 / 3.0 = 2.0. Converting y to double before Math.abs keeps
            // Integer.MIN_VALUE positive. A v near Double.MAX_VALUE times a factor above 1 becomes
            // infinity, and NaN stays NaN.
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 9) - y ^ st) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting them from the last kept element back to
     * the first; a null or empty array returns the packing of the starting words.
     */
    public long mixLongs(long[] values) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 159508958;
        int y = reverseBytes ^ 0x981e9de;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            // Reverse traversal covers only the kept prefix: with 40 elements, indices 31 down to
            // 0 are read and 32 to 39 never are.
            long v = values[n - 1 - idx];
            // XOR of the two 32-bit halves, so 0x0000000100000002L folds to 1 ^ 2 = 3 and the high
            // half still reaches the mix.
            int folded = (int) (v ^ v >>> 32);
            // The folded value's low five bits give an amount from 0 to 31 that rotates st for the
            // branch choice and shifts y in the last case.
            int shift = folded & 0x1f;
            int sel = Integer.rotateRight(st, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y = (y >>> shift) + Integer.rotateRight(x, st & 0x1f);
                    } else {
                        int sq = y * y;
                        y ^= sq ^ sq;
                    }
                } else {
                    x -= y * folded + (Integer.highestOneBit(x) ^ st);
                }
            } else {
                y += Integer.highestOneBit(x) ^ st ^ (x ^ st);
            }
            Integer.highestOneBit(folded);
            for (int round = 0; round < 4; round++) {
                st ^= y * y;
            }
            int t = x ^ y;
            y ^= y * y;
            st += (folded + t) * 153;
            x = t - (st >>> (y & 0x1f));
        }
        // << binds tighter than ^, and & tighter than ^, so the high 32 bits are (rotl(x,15) + y)
        // ^ st and the low 32 bits are x; a high word of 1 with x = -1 gives 0x00000001FFFFFFFFL,
        // and sign extension of the high word is shifted out.
        return (long) (Integer.rotateLeft(x, 15) + y ^ st) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Counts up to 32 tokens under keys built from the trimmed token plus a hex suffix from the
     * mix, in a LinkedHashMap so keys keep first-seen order; null input gives an empty map.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 159508942;
        int y = reverseBytes ^ 0x981e9ce;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                // hashCode is taken from the untrimmed token, so " a" and "a" share the key base
                // "a" but drive the mix differently and can get different suffixes.
                hash = token.hashCode();
            }
            // Only an exact match of the wrapped product x * y with the hash takes the first
            // branch; otherwise only y moves before the shared update below.
            if (x * y == hash) {
                int t = Integer.bitCount(state) ^ y;
                int shift = hash & 0x1f;
                int u = st >> shift ^ t ^ x;
                x = (u << shift) + (y >> (u & 0x1f)) ^ u;
            } else {
                y += st & 0x171 ^ (st | st);
            }
            st = x + hash ^ y + x - (x ^ hash);
            int t = y - (x << (st & 0x1f));
            x = Integer.reverse(hash) ^ t;
            y = t ^ t;
            String raw = tokens[idx];
            // Integer.toHexString prints the 5-bit value in lowercase without padding, so the
            // suffix is "0" to "1f"; token " ab " with suffix value 26 becomes "ab1a". A null
            // token contributes an empty base.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 13) - y ^ st) & 0x1f);
            // Equal keys add up even when built from different tokens, e.g. "a" with suffix 0x1f
            // and "a1" with suffix 0xf both give "a1f"; the first occurrence fixes the key's
            // position and later puts only replace the count.
            Integer existing = counts.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so count = -5 gives an empty list and count =
     * 100 gives 64 elements.
     */
    public List<Long> generateSequence(int count) {
        // count also seeds x and, through Integer.reverse, z, so the sequences for counts 3 and 4
        // start from different words.
        int x = state ^ count;
        int reverse = Integer.reverse(x);
        int y = 159509718;
        int z = reverse ^ 0x981ecd6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            Integer.rotateLeft(y, y & 0x1f);
            Integer.rotateRight(x, idx & 0x1f);
            int t = z ^ idx;
            int rounds = 4;
            do {
                Integer.reverse(z);
            } while (--rounds > 0);
            int u = t - x * idx;
            // State's byte-reversed form XOR z picks one of four paths; paths 0 and 2 rewrite u,
            // paths 1 and 3 rewrite x.
            int sel = (Integer.reverseBytes(state) ^ z) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    x += z + x ^ (state ^ u);
                } else if (sel != 2) {
                    if (sel != 3) {
                        z += state + x ^ (x + u) * 111;
                    } else {
                        x ^= u * z;
                    }
                } else {
                    delta = (z << (state & 0x1f)) + (Integer.bitCount(x) ^ u);
                    u -= delta;
                }
            } else {
                delta = (z ^ z) - ((u | z) ^ u & 0x267);
                u -= delta;
            }
            // y is rebuilt from u and z only, so paths that rewrite u change this element's low
            // word, while changes to x show up in the high word.
            y = u ^ state * u - (z - u);
            // Low 32 bits are y; high 32 bits are (rotl(y,7) + z) ^ x.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 7) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same key and counting scheme as countTokens, with a branch-free mix and a suffix from
     * (rotl(x,8) - y) ^ st.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 159508940;
        int y = bitCount ^ 0x981e9cc;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            x = y - x;
            // The hash reaches the mix only here, as a rotation amount from its low five bits, so
            // tokens whose hashes share those bits drive the same update; their keys still differ
            // by base text.
            int t = st + Integer.rotateRight(y, hash & 0x1f);
            // lowestOneBit(t) ^ t clears t's lowest set bit, so the difference is that single bit:
            // t = 12 (binary 1100) gives 12 - 8 = 4, and t = 0 gives 0.
            st = (t - (Integer.lowestOneBit(t) ^ t)) * y + (state ^ y);
            for (int round = 0; round < 2; round++) {
                st ^= x ^ st ^ y * st;
                y -= x + y;
            }
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 8) - y ^ st) & 0x1f);
            Integer existing = counts.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Maps the first 64 characters of s, or none for null, to the same number of output
     * characters.
     */
    public String scrambleString(String s) {
        int st = state;
        int x = Integer.reverse(st) ^ 0x981ea98;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = x - (state + 159509144);
            int u;
            if ((Integer.reverseBytes(159509144) ^ 0x981ea98) < 17) {
                int w = t + (ch + 159509144 - state * st);
                int shift = st & 0x1f;
                u = (159509144 >> shift) + Integer.rotateLeft(w, shift);
            } else {
                u = t - (t ^ t);
            }
            x = u - (st ^ u);
            st -= 159509144 >>> (x & 0x1f);
            // A 6-bit value 0 to 63 plus 32 gives code points 32 to 95, ' ' through '_', so the
            // output holds no control characters and no lowercase letters.
            builder.append((char) (((Integer.rotateLeft(159509144, 19) - x ^ st) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to 32 tokens with the same key scheme, but the suffix draws on w, refined over two
     * extra rounds; count is reset to 1 for every token before the lookup.
     */
    public Map<String, Integer> countSuffixedTokens(String[] tokens) {
        int reverseBytes = Integer.reverseBytes(state);
        int x = 159509082;
        int y = reverseBytes ^ 0x981ea5a;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int shift = hash & 0x1f;
            // y absorbs itself rotated by the hash's low five bits; with a shift of 0 this is y ^
            // y, which zeroes y.
            y ^= Integer.rotateLeft(y, shift);
            int t = y ^ x;
            // Two low bits of a mix of y and t select how y, t or x is perturbed before the shared
            // rounds.
            int sel = ((y | t) ^ y & 5) & 3;
            int rounds = 2;
            int count = 1;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y ^= Integer.lowestOneBit(x);
                        } else {
                            x -= y >>> (y & 0x1f);
                        }
                    } else {
                        int prod = y * t;
                        y = prod + prod;
                    }
                } else {
                    delta = (x + t) * 791 - (y >> shift);
                    t -= delta;
                }
            } else {
                delta = y - hash;
                t -= delta;
            }
            x ^= ((x | x) ^ x & 0x151) - (y + x);
            int w = (Integer.reverse(x) ^ y) + (t + x);
            // Runs exactly twice, with rounds 2 and then 1; it exits when rounds reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                y -= y + y + ((y | x) ^ y & 0x3b1);
                w -= (x | y) ^ x & 0x33b;
                rounds = next;
            }
            String raw = tokens[idx];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((w ^ Integer.rotateLeft(x, 25) + y) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns the greatest common divisor of two magnitudes derived from p and q, XORed with a mix
     * word; both operands are at least 1, so Euclid's loop always ends.
     */
    public long gcdMixLong(int p, int q) {
        int x = p ^ q ^ state;
        int reverse = Integer.reverse(x);
        int y = 159509247;
        int z = reverse ^ 0x981eaff;
        // The product wraps, so this comparison reflects overflow behaviour rather than size.
        if ((x + 159509247) * 145 < x) {
            int t = x + (state * 159509247 - (x - x));
            x = t - (0x981eaff ^ t ^ ((t | z) ^ t & 0x151));
        } else {
            y = x * x;
        }
        int st = state;
        int t = x - ((x >> (st & 0x1f)) + (st + x));
        int u = t - y - Integer.rotateRight(z, y & 0x1f);
        int w = t ^ (state ^ y);
        int r = y - (u ^ y ^ (u + y) * 593);
        // Math.abs on a long avoids int overflow: p = Integer.MIN_VALUE gives 2147483648. Adding 1
        // to 256 keeps first within [|p|+1, |p|+256].
        long first = Math.abs((long) p) + (w & 0xff) + 1L;
        long second = Math.abs((long) q) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // With first = 6 and second = 9 the pairs go (9, 6), (6, 3), (3, 0); once first is 0,
            // prev holds the gcd, 3.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int mix word is sign-extended before the XOR, so a negative mix also flips
                // all of the gcd's upper 32 bits.
                return prev ^ (w ^ Integer.rotateLeft(r, 14) ^ u);
            }
            second = prev % first;
        }
    }

    /**
     * Cuts the first 64 characters of s into consecutive non-empty pieces whose concatenation
     * equals that prefix; null or empty input yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 159509042;
        int y = reverseBytes ^ 0x981ea32;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = y + ((st + y) * 603 + st * st);
            int u;
            // A rotation by zero always equals its input, and ch & 0x1f is zero for characters
            // such as ' ' (32) and '@' (64), so those always take this branch; other amounts match
            // only rotation-symmetric t such as 0 or -1.
            if (Integer.rotateRight(t, ch & 0x1f) == t) {
                u = t + (x ^ st);
                x -= x * ch;
            } else {
                u = t - (t ^ x);
            }
            x ^= Integer.lowestOneBit(ch);
            int w = u ^ ((x | st) ^ x & 0x24a);
            y = w ^ (Integer.highestOneBit(ch) ^ w ^ ((x | x) ^ x & 0x3be));
            st -= state * st ^ x - st;
            // Appending before the cut test guarantees that a cut closes a piece of at least one
            // character.
            builder.append(ch);
            // The piece closes when both low bits of (rotl(x,5) + y) ^ st are zero.
            if (((Integer.rotateLeft(x, 5) + y ^ st) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Without this, characters after the last cut would be lost from the result.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * out[i] is the XOR of the packed words of steps 0 through i, so out[i] ^ out[i-1] recovers
     * step i's word and out[0] is step 0's word.
     */
    public long[] prefixXorLongs(int[] values) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 159509578;
        int y = bitCount ^ 0x981ec4a;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; idx < n; idx++) {
            int v = values[idx];
            // The do-while runs its body for rounds 4, 3, 2 and 1, four times in all.
            int rounds = 4;
            do {
                if (x - x != 10) {
                    y += Integer.rotateRight(x, st & 0x1f) ^ (y ^ x);
                } else {
                    st ^= Integer.highestOneBit(rounds) ^ st;
                }
            } while (--rounds > 0);
            int t = st ^ (x + st) * 945;
            // The sign of the wrapped product y * t picks how st is rebuilt; only the negative
            // branch uses v at this point.
            if (y * t < 0) {
                st = t ^ (Integer.highestOneBit(x) ^ y) - (x + v) * 725;
            } else {
                st = (x >> (t & 0x1f)) - (t + state) * 627;
            }
            int u = x ^ (Integer.lowestOneBit(x) ^ y);
            // v's low five bits set the right shift of u, so every element reaches x here
            // whichever branch ran above.
            x = u + (u >> (v & 0x1f) ^ y + u) ^ state * y;
            acc ^= (long) (Integer.rotateLeft(x, 28) + y ^ st) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one packed long; a null matrix or null rows are
     * skipped, and each ragged row is capped by its own length.
     */
    public long foldMatrix(int[][] matrix) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 159508955;
        int y = bitCount ^ 0x981e9db;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Columns are read right to left within the kept part of the row: with 20
                    // columns, indices 15 down to 0.
                    int v = matrix[row][cols - 1 - col];
                    Integer.rotateRight(st, state & 0x1f);
                    x += (st ^ x) - Integer.rotateRight(x, x & 0x1f);
                    y = x - st;
                    st ^= (state + st) * 259 + ((y | y) ^ y & 0x245);
                    // A wrapped multiply-compare chooses between rewriting st from x and y or
                    // squaring y into itself.
                    if ((x + y) * 349 <= y) {
                        st = ((x | x) ^ x & 0x167) - Integer.rotateLeft(y, x & 0x1f);
                    } else {
                        y ^= y * y;
                    }
                }
            }
        }
        // High 32 bits rotl(x,13) ^ st ^ y, low 32 bits x.
        return (long) (Integer.rotateLeft(x, 13) ^ st ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * The loop never stops early, so a later match overwrites an earlier one and the last matching
     * index wins; no match, null or empty input gives -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // target seeds x, so the same array can match at different positions for different
        // targets.
        int x = state ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 159509066;
        int z = bitCount ^ 0x981ea4a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = x + (((z | y) ^ z & 0x2ce) + (y >> (x & 0x1f)));
            y += y << (y & 0x1f);
            x = t ^ state + t + (y + y) * 519;
            int rounds = 4;
            do {
                int u = x + ((y ^ z) - Integer.rotateRight(z, x & 0x1f));
                x = u - Integer.rotateLeft(u, y & 0x1f);
            } while (--rounds > 0);
            if ((Integer.rotateLeft(y, 8) - z ^ x) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters of s, null treated as empty; salt is XORed with state to
     * start x and, through byte reversal, z.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 159508893;
        int z = reverseBytes ^ 0x981e99d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            Integer.reverseBytes(x);
            Integer.rotateLeft(y, ch & 0x1f);
            // Two passes of y += z + z add 4 * z to y, wrapping on overflow.
            for (int round = 0; round < 2; round++) {
                y += z + z;
            }
            int st = state;
            int t = x - ((y ^ ch) - ((y | st) ^ y & 0x1e1));
            // << binds tighter than &, so a shift of 2 or more clears both bits and gives sel 0, a
            // shift of 1 gives 0 or 2, and only a shift of 0 allows 1 or 3.
            int sel = t << (z & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= Integer.lowestOneBit(ch) ^ z;
                    } else {
                        z -= t - z;
                    }
                } else {
                    y -= z + y ^ (st + z) * 313;
                }
            } else {
                z ^= Integer.highestOneBit(ch) ^ y ^ (t ^ t);
            }
            // - binds tighter than ^, so x = t ^ ((t + z) * 805 - ch * t).
            x = t ^ (t + z) * 805 - ch * t;
            int u = z + ((x ^ z) + (x ^ x));
            z = u ^ u >> (state & 0x1f);
        }
        // (rotl(y,15) - z) ^ x; an empty string returns this mix of the starting words.
        return Integer.rotateLeft(y, 15) - z ^ x;
    }

    /**
     * p and q enter together through p ^ q ^ state, and p enters again alone in w and the return,
     * so swapping the arguments need not give the same result.
     */
    public int combineInts(int p, int q) {
        int x = q ^ p ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 159509604;
        int st = state;
        int t = (bitCount ^ 0x981ec64) + (x - st);
        int u = t - (t + t) * 823;
        // >> binds tighter than ^, so w = x ^ (159509604 >> (st & 31)) ^ u ^ p.
        int w = x ^ 159509604 >> (st & 0x1f) ^ (u ^ p);
        // y is overwritten each round, so the last round decides it: lowestOneBit(3) = 1 gives y =
        // (1 ^ u) - 2w, with u after its fourth adjustment.
        for (int round = 0; round < 4; round++) {
            u -= (u | u) ^ u & 7;
            y = (Integer.lowestOneBit(round) ^ u) - (w + w);
        }
        // Parsed as (rotl(y,31) ^ (w + (2u + (p + w) * 931))) ^ u.
        return Integer.rotateLeft(y, 31) ^ w + (u + u + (p + w) * 931) ^ u;
    }

    /**
     * Same Euclid scheme as gcdMixLong with a different pre-mix; p's low five bits rotate a
     * constant and state's rotate y.
     */
    public long gcdMixLongB(int p, int q) {
        int x = p ^ q ^ state;
        int y = Integer.reverseBytes(x) ^ 0x981e994;
        int z = Integer.rotateRight(159508884, p & 0x1f) + Integer.rotateLeft(y, state & 0x1f);
        int t = z - p;
        int u = y - ((x ^ y) + t);
        int rounds = 4;
        // Four passes each subtract t from x, 4 * t in all, while u's shift uses rounds 4 down to
        // 1.
        do {
            x -= t;
            u ^= z << (rounds & 0x1f) ^ (u ^ u);
        } while (--rounds > 0);
        int w = z + (Integer.reverseBytes(u) ^ z);
        int r = w ^ (u ^ x) - (u - w);
        // p = 0 with x & 0xff = 5 gives first = 6; both operands stay at least 1.
        long first = Math.abs((long) p) + (x & 0xff) + 1L;
        long second = Math.abs((long) q) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(r, 10) + u);
            }
            second = prev % first;
        }
    }

    /**
     * One output byte per input byte for up to 32 bytes; salt ^ state seeds x, and a null array
     * gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ state;
        int reverse = Integer.reverse(x);
        int y = 159509362;
        int z = reverse ^ 0x981eb72;
        int idx = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = data[idx];
            int sq = z * z;
            // Bytes enter only through bitCount after sign extension: (byte) 0x7f has 7 set bits,
            // (byte) 0xff becomes -1 with 32, and bytes with equal counts such as 0x03 and 0x05
            // drive the same update.
            z = sq + (Integer.bitCount(b) ^ sq) ^ Integer.rotateLeft(x, x & 0x1f);
            int rounds = 2;
            // Two passes with next = 1 then 0; y changes only when state ^ y equals that next,
            // otherwise z is XORed with it.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ y) == next) {
                    y += Integer.lowestOneBit(y) ^ y;
                } else {
                    z ^= next;
                }
                rounds = next;
            }
            // The cast keeps only the low 8 bits of (rotl(y,24) - z) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(y, 24) - z ^ x);
        }
        return out;
    }

    /**
     * Running sums of packed words; long addition wraps silently, so out[i] - out[i-1] still
     * recovers step i's word modulo 2^64.
     */
    public long[] accumulateLongs(int[] values) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 159509514;
        int y = bitCount ^ 0x981ec0a;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // y still holds the previous element's value here, or its seed for the first element,
            // linking each step to the one before.
            x = (st + x) * 921 + (Integer.reverse(y) ^ x);
            st -= Integer.lowestOneBit(st) ^ x;
            // The element enters only through this product, (v + st) * 685.
            y = (v + st) * 685;
            // With state fixed, the two XORs into x cancel and restore x, but st absorbs a
            // rotation of each of x's two values.
            for (int round = 0; round < 2; round++) {
                int cur = state;
                x ^= cur;
                st ^= Integer.rotateLeft(x, cur & 0x1f);
            }
            // High 32 bits (rotl(x,13) + y) ^ st, low 32 bits x.
            acc += (long) (Integer.rotateLeft(x, 13) + y ^ st) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs from the last kept element to the first into one packed long.
     */
    public long foldLongsB(long[] values) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 159509726;
        int y = bitCount ^ 0x981ecde;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int t = x - ((st + st) * 923 ^ (Integer.reverseBytes(x) ^ y));
            // The element's two halves are XORed inline and enter x once per step.
            x = t + ((((int) (v ^ v >>> 32) | t) ^ t & 0x29e) - (st ^ Integer.reverse(t)));
            int u = Integer.highestOneBit(y) ^ x;
            int cur = state;
            // 843 is 3 mod 4, so (x + state) mod 4 values 0, 1, 2, 3 give sel 0, 3, 2, 1.
            int sel = (x + cur) * 843 & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    y ^= y + x + (u ^ y);
                } else if (sel != 2) {
                    u ^= cur + x;
                } else {
                    delta = x - u - ((x | y) ^ x & 0x258);
                    x ^= delta;
                }
            } else {
                delta = x ^ x;
                x ^= delta;
            }
            // st is rebuilt from u after the branch, so the sel 3 change to u reaches the output
            // only through st.
            st = u - ((Integer.highestOneBit(x) ^ x) - (Integer.highestOneBit(x) ^ y));
            Integer.rotateLeft(x, y & 0x1f);
            for (int round = 0; round < 4; round++) {
                y -= (x ^ y) - (Integer.lowestOneBit(y) ^ x);
            }
        }
        // High 32 bits (rotl(x,26) - y) ^ st, low 32 bits x.
        return (long) (Integer.rotateLeft(x, 26) - y ^ st) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 7 buckets, adding 1 to 4 per character, so the total
     * lies between n and 4n; null or empty input gives seven zeros.
     */
    public int[] charHistogram(String s) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 159509297;
        int y = bitCount ^ 0x981eb31;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = y - (Integer.highestOneBit(ch) ^ x);
            y = t + ((st ^ ch) - (t - x));
            int u = (st & 0x2ab ^ (st | st)) + ((x | ch) ^ x & 0x32a);
            int shift = ch & 0x1f;
            x = Integer.rotateLeft(x, shift);
            // A wrapped multiply-compare picks between rewriting both st and x or only st.
            if ((u + x) * 613 < x) {
                st = u ^ (Integer.rotateLeft(y, u & 0x1f) ^ ((u | x) ^ u & 0x37f));
                x ^= (ch + x) * 425 ^ ((st | x) ^ st & 0xac);
            } else {
                st = u - (u >>> shift);
            }
            // Masking with 0x7fffffff clears the sign bit before % 7, so a mix of -1 becomes
            // 2147483647 and lands in bucket 1; the weight (y & 3) + 1 ranges from 1 to 4.
            buckets[((Integer.rotateLeft(x, 27) + y ^ st) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same piece contract as splitChunks: non-empty pieces that concatenate to the first 64
     * characters.
     */
    public List<String> chunkStrings(String s) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 159509643;
        int y = reverse ^ 0x981ec8b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            st ^= st * x - ((state | y) ^ y & 0x34f);
            int t = y ^ Integer.rotateLeft(st, y & 0x1f);
            x ^= st + t;
            int cur = state;
            int u = t ^ (t - cur ^ (x + t) * 989);
            y = u + Integer.rotateLeft(u, cur & 0x1f);
            builder.append(ch);
            // The piece closes when both low bits of (rotl(x,27) + y) ^ st are zero.
            if (((Integer.rotateLeft(x, 27) + y ^ st) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Same scaling contract as scaleDoubles, but x is the divisor word: v times 1 to 128 over |x|
     * + 1.
     */
    public double[] scaleDoublesB(double[] values) {
        int st = state;
        int x = Integer.reverse(st) ^ 0x981ebd6;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        for (; idx < n; idx++) {
            // Only the low 32 bits of each double's raw bits are used.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = st ^ x >>> (state & 0x1f);
            if ((Integer.lowestOneBit(t) ^ t) != 159509462) {
                x = (x & 0x190 ^ (x | x)) - ((bits | t) ^ t & 0x267);
            } else {
                t ^= t - state ^ t + t;
            }
            int u = x + (Integer.lowestOneBit(x) ^ x);
            // One pass only: the body runs with next = 0, then rounds 0 exits.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (159509462 + t != t) {
                    t -= (Integer.bitCount(u) ^ u) - ((u | 0x981ebd6) ^ u & 0x1d6);
                } else {
                    t *= next;
                }
                rounds = next;
            }
            int cur = state;
            st = t - (t + u ^ t >>> (cur & 0x1f));
            x = u - (st + 159509462 - (159509462 - cur));
            // x is converted to double before Math.abs, so x = Integer.MIN_VALUE gives a divisor
            // of 2147483649.0 instead of overflowing.
            result[idx] = values[idx] * (((Integer.rotateLeft(159509462, 28) ^ st ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters into non-empty pieces that concatenate to that prefix; null
     * or empty input gives a zero-length array.
     */
    public String[] splitWords(String s) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 159508967;
        int y = bitCount ^ 0x981e9e7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            // Branches on an exact match of the wrapped (2y) * 389 with st; in both branches the
            // character's low five bits set a shift amount.
            if ((y + y) * 389 != st) {
                y = st + x + (x >>> (ch & 0x1f));
            } else {
                y -= (y << (ch & 0x1f)) + (x - y);
            }
            int t = st - (st >> (st & 0x1f) ^ y >> (x & 0x1f));
            st = t ^ (t - state ^ ((t | t) ^ t & 0xfc));
            // Three rounds of doubling st, multiplying by 319 and adding x - state, all wrapping.
            for (int round = 0; round < 3; round++) {
                st = (st + st) * 319 + (x - state);
            }
            x += st ^ st;
            builder.append(ch);
            // Only bit 1 is tested, so a single zero bit closes the piece.
            if (((Integer.rotateLeft(x, 27) - y ^ st) & 2) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        // The presized array is large enough, so toArray fills and returns that array.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Returns min(64, max(0, count)) packed longs; count also seeds x, so different counts start
     * from different words.
     */
    public List<Long> generateLongsB(int count) {
        int x = state ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 159509748;
        int z = reverseBytes ^ 0x981ecf4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // Three rounds in which the wrapped comparison x + x > y decides whether x or y moves.
            for (int round = 0; round < 3; round++) {
                if (x + x > y) {
                    x -= Integer.rotateRight(x, state & 0x1f) - (y ^ x);
                } else {
                    y -= Integer.rotateRight(x, state & 0x1f) ^ ((z | x) ^ z & 0x1ca);
                }
            }
            // All four amounts are fixed before the loop and y does not change inside it, so the
            // XORed rotations give the same x in any order.
            int[] shifts = new int[4];
            int t = y + (z + y + (y >> (x & 0x1f)));
            x -= (x | z) ^ x & 0xcd ^ z * idx;
            y = t ^ z * t;
            shifts[0] = Integer.lowestOneBit(y) ^ x;
            shifts[1] = (z + x) * 19;
            shifts[2] = Integer.bitCount(z) ^ x;
            shifts[3] = x << (z & 0x1f);
            for (int k = 0; k < 4; k++) {
                x ^= Integer.rotateRight(y, shifts[k] & 0x1f);
            }
            // High 32 bits rotl(y,13) ^ x ^ z, low 32 bits y.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 13) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * p also enters alone through sel and w, so the result need not be symmetric in p and q.
     */
    public int mixTwoInts(int p, int q) {
        int x = q ^ p ^ state;
        int reverse = Integer.reverse(x);
        int y = 159509116;
        int z = reverse ^ 0x981ea7c;
        int st = state;
        int t = x - ((z + z) * 927 ^ 159509116 - st)
                + ((Integer.highestOneBit(st) ^ z) + ((z | 0x981ea7c) ^ z & 0xc2));
        // 967 is 3 mod 4, so (t + p) mod 4 values 0, 1, 2, 3 give sel 0, 3, 2, 1.
        int sel = (t + p) * 967 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    z ^= Integer.rotateLeft(159509116, z & 0x1f);
                } else {
                    t += ((t | z) ^ t & 0x107) + (z + p) * 711;
                }
            } else {
                t += t;
            }
        } else {
            y = 159509116 + (z >>> (state & 0x1f));
        }
        int cur = state;
        // Both shifts use the same amount, so u is (z ^ t) shifted left by state & 31.
        int u = z << (cur & 0x1f) ^ t << (cur & 0x1f);
        int w = u - (p + u + (Integer.reverse(t) ^ y));
        // Parsed as (rotl(y,31) + w) ^ t.
        return Integer.rotateLeft(y, 31) + w ^ t;
    }

    /**
     * One output byte per input byte for up to 32 bytes; salt ^ state seeds x.
     */
    public byte[] scrambleBytesB(byte[] data, int salt) {
        int x = salt ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 159509735;
        int z = bitCount ^ 0x981ece7;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // Each byte only sets a shift amount: after sign extension & 0x1f keeps five bits, so
            // 0x01 and 0x21 shift y identically and (byte) 0xff gives 31.
            x ^= (y + x) * 959 + (y << (data[idx] & 0x1f));
            for (int round = 0; round < 2; round++) {
                y ^= x + y + (Integer.reverseBytes(y) ^ z);
            }
            int sel = x - x & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    x = ((y | z) ^ y & 0x20d) - (x + y);
                } else {
                    delta = (y >> (z & 0x1f)) + y * z;
                    y ^= delta;
                }
            } else {
                delta = x >> (y & 0x1f);
                y ^= delta;
            }
            int t = y + (y * y - ((x | z) ^ x & 0x37b));
            y = t + ((Integer.reverse(t) ^ t) - Integer.rotateLeft(t, t & 0x1f));
            // The cast keeps the low 8 bits of rotl(y,28) ^ x ^ z.
            out[idx] = (byte) (Integer.rotateLeft(y, 28) ^ x ^ z);
        }
        return out;
    }

    /**
     * The first branch needs the wrapped product x * state to equal exactly 29; otherwise x is
     * rewritten from z.
     */
    public int combineIntsB(int p, int q) {
        int x = q ^ p ^ state;
        int y = Integer.bitCount(x) ^ 0x981e9d5;
        int z = (159508949 + y) * 945;
        int st = state;
        if (x * st == 29) {
            y = (x >> (z & 0x1f)) - (x >> (p & 0x1f)) ^ (st + x) * 585;
        } else {
            x -= (x + z) * 745 - (z >> (x & 0x1f));
        }
        int t = y - (x + y) * 851 - x * z + Integer.rotateLeft(x, z & 0x1f);
        // Parsed as (rotl(z,19) - t) ^ x.
        return Integer.rotateLeft(z, 19) - t ^ x;
    }

    /**
     * Copies every entry, with no size cap, into a new LinkedHashMap under prefix + key + hex
     * word, value turned into a string; output order follows the input map's iteration order.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 159509173;
        int y = reverse ^ 0x981eab5;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives a new empty map rather than null.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null" build
            // the same base; values are converted the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The words chain from the previous entry, so the same key can get a different suffix
            // depending on its place in iteration order.
            int t = y ^ Integer.rotateLeft(st, y & 0x1f);
            int u = ((state | t) ^ t & 0x232) - (st << (t & 0x1f));
            y = (t + t) * 939 ^ t;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x = x + (y + u) - Integer.rotateLeft(y, next & 0x1f);
                rounds = next;
            }
            int cur = state;
            st = u & 0xa2 ^ (cur | u) ^ u >>> (cur & 0x1f);
            int step = 3;
            // Three passes with step 3, 2, 1; the key's hash is multiplied into the running y
            // here.
            do {
                if (st - st <= 2) {
                    y ^= y * hashCode + (Integer.lowestOneBit(st) ^ x);
                } else {
                    y = Integer.reverseBytes(step) ^ x;
                }
            } while (--step > 0);
            // The suffix is a full 32-bit word in 1 to 8 lowercase hex digits without padding:
            // prefix "p_", key "id" and word 0x2a give "p_id2a". Entries that build the same new
            // key keep the first one's position and the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 14) ^ st ^ y), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * z starts from constants alone; the input reaches it only in the else branch, which needs z
     * << (z & 31) to equal y.
     */
    public int combineIntsC(int p, int q) {
        int x = q ^ p ^ state;
        int y = Integer.reverseBytes(x) ^ 0x981e9aa;
        int z = 159508906 - (Integer.rotateRight(159508906, 10) ^ 0x1074ecbc);
        int round = 0;
        for (int k = 0; k < 3; k++) {
            if (z << (z & 0x1f) != y) {
                x += ((state | x) ^ x & 0x158) - (x << (y & 0x1f));
            } else {
                z += x * k;
            }
        }
        // Wrapping multiply; u below equals x since t - t is 0.
        int t = z - y * x;
        int u = x - (t - t);
        for (; round < 2; round++) {
            y = Integer.rotateRight(t, state & 0x1f);
        }
        int w = u + (p + y) * 679;
        // Parsed as (rotl((2w) * 333, 14) + y) ^ w.
        return Integer.rotateLeft((w + w) * 333, 14) + y ^ w;
    }

    /**
     * Groups up to 32 values into buckets 0 to 5; each stored value is v ^ y from its step, lists
     * keep input order, keys appear in first-use order and unused buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByBucketSix(int[] values) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 159509634;
        int y = reverse ^ 0x981ec82;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            y ^= x ^ y ^ ((y | x) ^ y & 0x120);
            // Arithmetic shift by x's own low five bits; x = 12 shifts to 0, so any v ≥ 0 takes
            // the first branch.
            if (x >> (x & 0x1f) <= v) {
                int t = y + (Integer.rotateRight(x, v & 0x1f) ^ (Integer.highestOneBit(state) ^ y));
                y = t + (t - st ^ (x ^ x));
            } else {
                st ^= st ^ y;
            }
            // Squares mod 4: an even x gives sel 0 and skips all updates, an odd x gives sel 1 and
            // rebuilds y from x shifted by v's low five bits.
            int sel = x * x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y += (x ^ x) + (Integer.lowestOneBit(state) ^ st);
                        } else {
                            Integer.reverse(v);
                            Integer.highestOneBit(st);
                        }
                    } else {
                        st = (st & 0x1a9 ^ (x | st)) + y * y;
                    }
                } else {
                    y = (x >>> (v & 0x1f)) + ((y | x) ^ x & 0x180);
                }
            }
            int t = y * st;
            x = t + t * v;
            // A mix of -1 masks to 2147483647, bucket 1.
            int bucket = ((Integer.rotateLeft(x, 19) + y ^ st) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Recovering v from the stored value needs that step's y, which the method does not
            // return.
            list.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Same grouping contract as groupByBucketSix with buckets 0 to 11.
     */
    public Map<Integer, List<Integer>> groupByBucketTwelve(int[] values) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 159509639;
        int y = reverse ^ 0x981ec87;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = st + (Integer.rotateLeft(x, st & 0x1f) - (y ^ y));
            int rounds = 4;
            // Four passes with next = 3, 2, 1, 0, so t drops by y shifted right 3, 2, 1 and 0
            // places, y changing before each.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int cur = state;
                y = y - cur ^ x >>> (cur & 0x1f);
                t -= y >> (next & 0x1f);
                rounds = next;
            }
            int u = t & 0x10 ^ (t | v) ^ Integer.rotateRight(x, x & 0x1f);
            for (int round = 0; round < 2; round++) {
                u = (u + x) * 671;
            }
            x ^= x - u - (u - v);
            st = u * y ^ y * y;
            y += Integer.rotateLeft(y, st & 0x1f);
            // A mix of -1 masks to 2147483647, bucket 7.
            int bucket = ((Integer.rotateLeft(x, 15) - y ^ st) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stored value is v ^ y, using y just after its self-rotation.
            list.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters, null as empty, from salt ^ state; the character enters only
     * the sel 0 shift and the first u branch.
     */
    public int hashStringB(String s, int salt) {
        int x = salt ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 159509458;
        int z = bitCount ^ 0x981ebd2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = x ^ y - state;
            int shift = t & 0x1f;
            // t is rotated by its own low five bits, so y depends only on t at this point.
            y = Integer.rotateRight(t, shift);
            int st = state;
            z += t - z + ((t | st) ^ t & 0x1e3);
            int sel = ((y | y) ^ y & 0x1fe) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            z -= (t + t) * 53;
                        } else {
                            t ^= (z | z) ^ z & 0x292;
                        }
                    } else {
                        y = ((y | st) ^ y & 0x39e) - (z >>> shift);
                    }
                } else {
                    y -= z ^ z ^ t - y;
                }
            } else {
                t -= t * z - (z >> (ch & 0x1f));
            }
            int u;
            if (y * st < t) {
                int w = t ^ (t ^ st);
                u = w + ((w + y) * 891 - ((ch | y) ^ y & 0x3c2));
            } else {
                u = t - ((y | t) ^ y & 0x312);
            }
            x = u - (z - u ^ (Integer.lowestOneBit(u) ^ y)) - ((y | y) ^ y & 0x177);
        }
        // Parsed as (rotl(y,3) + z) ^ x.
        return Integer.rotateLeft(y, 3) + z ^ x;
    }

    /**
     * Same scaling contract as scaleDoubles with a shorter mix; divisor |y| + 1.
     */
    public double[] scaleDoublesC(double[] values) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 159508805;
        int y = reverseBytes ^ 0x981e945;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        for (; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = x ^ Integer.reverse(st);
            int u = st + (Integer.lowestOneBit(st) ^ y);
            // & binds tighter than ^; the signed comparison decides whether y takes t squared
            // while x is cleared, or x is rebuilt from t and y.
            if (((y | u) ^ y & 0xa8) < u) {
                y ^= t * t;
                x = u ^ u;
            } else {
                x = t ^ y - state;
            }
            // The element's low 32 raw bits enter st, which carries it into later steps.
            st = u - (y - bits + (x + u) * 603);
            result[idx] = values[idx] * (((Integer.rotateLeft(x, 7) ^ st ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Running sums with wrapping long addition, so out[i] - out[i-1] recovers step i's packed
     * word.
     */
    public long[] prefixSumLongs(int[] values) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 159509044;
        int y = reverse ^ 0x981ea34;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = st + (Integer.rotateRight(st, state & 0x1f) ^ Integer.rotateRight(y, y & 0x1f));
            // t ^= t ^ v ^ y * t leaves t = v ^ (y * t), using the previous t, and x drops by
            // twice the new t each round.
            for (int round = 0; round < 3; round++) {
                t ^= t ^ v ^ y * t;
                x -= t + t;
            }
            int cur = state;
            // Parsed as 3 & (t - state).
            int sel = 3 & t - cur;
            int u;
            if (sel != 0) {
                if (sel != 1) {
                    // sel 2 adds (y + x) * 853, sel 3 adds (y | x) ^ (y & 0x359).
                    u = x + (sel != 2 ? (y | x) ^ y & 0x359 : (y + x) * 853);
                } else {
                    u = x - ((x | y) ^ x & 8 ^ t * x);
                }
            } else {
                u = x ^ y + y;
            }
            int w = y + (t * t + (v + u) * 335);
            x = u + (Integer.bitCount(cur) ^ w);
            st = t - (state ^ x ^ t >>> (x & 0x1f));
            y = w * x;
            // High 32 bits (rotl(x,15) - y) ^ st, low 32 bits x.
            acc += (long) (Integer.rotateLeft(x, 15) - y ^ st) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of outputs; x, y and st carry from each element to the
     * next.
     */
    public int[] mixIntArray(int[] values) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 159509727;
        int y = reverseBytes ^ 0x981ecdf;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = values[idx];
            int rounds = 3;
            do {
                // lowestOneBit of rounds 3, 2, 1 is 1, 2, 1; XORing it into y and comparing with y
                // decides whether x or st moves.
                if ((Integer.lowestOneBit(rounds) ^ y) >= y) {
                    x -= Integer.rotateLeft(st, v & 0x1f) ^ st - state;
                } else {
                    st = Integer.rotateRight(x, y & 0x1f);
                }
            } while (--rounds > 0);
            int t = st + ((x | x) ^ x & 0x163 ^ (Integer.reverseBytes(y) ^ y));
            y -= t - t - (t ^ t);
            // sel 0 and sel 3 rewrite x, sel 1 rewrites y and sel 2 rewrites t.
            int sel = (Integer.reverse(x) ^ t) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        t = t * v - (x + v) * 453;
                    } else if (sel == 3) {
                        x -= (x + v) * 103 ^ Integer.rotateRight(t, x & 0x1f);
                    } else {
                        delta = state ^ y;
                        y ^= delta;
                    }
                } else {
                    delta = y - v;
                    y ^= delta;
                }
            } else {
                x += Integer.reverseBytes(y) ^ x;
            }
            st = t + v * y;
            // Parsed as (rotl(x,3) + y) ^ st.
            out[idx] = Integer.rotateLeft(x, 3) + y ^ st;
        }
        return out;
    }

    /**
     * Running sums like prefixSumLongs with a different mix.
     */
    public long[] prefixSumLongsB(int[] values) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 159508924;
        int y = bitCount ^ 0x981e9bc;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; idx < n; idx++) {
            int v = values[idx];
            int rounds = 4;
            do {
                // (st ^ x) == x holds exactly when st is 0, and st does not change in these four
                // rounds, so a non-zero st sends every round to the second branch.
                if ((st ^ x) == x) {
                    x = x - x ^ Integer.rotateLeft(st, x & 0x1f);
                } else {
                    x ^= (y | st) ^ y & 0x2a0;
                }
            } while (--rounds > 0);
            y ^= Integer.bitCount(v) ^ st ^ Integer.rotateLeft(x, v & 0x1f);
            x += y + x;
            // y + v + (y - v) is 2y, so v reaches st only through (v | x) ^ (x & 0x20e).
            st = st + (y + v + (y - v)) + ((v | x) ^ x & 0x20e);
            // High 32 bits (rotl(x,3) + y) ^ st, low 32 bits x.
            acc += (long) (Integer.rotateLeft(x, 3) + y ^ st) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Combines the state with the result of MixHasher.mixInt(value). A new MixHasher is
     * created on every call.
     */
    public int mixWithHelper(int value) {
        // value reaches everything below only through this returned int.
        int seeded = new MixHasher().mixInt(value);
        int x = state ^ seeded;
        int y = Integer.reverse(x) ^ 0x981e9e8;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Each pass recomputes y from x, seeded and next without reading the old y, so the
            // last pass, with next = 0, decides y.
            y = x + seeded - (((x | next) ^ x & 0x2a0) - 623081);
            rounds = next;
        }
        int st = state;
        int t = x - ((x >>> (st & 0x1f)) + (st + x) * 405);
        int u = t + (Integer.reverse(y) ^ t);
        // Parsed as (rotl(rotr(159508968, y & 31) ^ 0x981e9e8, 6) + y) ^ u.
        return Integer.rotateLeft(Integer.rotateRight(159508968, y & 0x1f) ^ 0x981e9e8, 6) + y ^ u;
    }

    /**
     * Same grouping contract with buckets 0 to 7; the stored value is v ^ w.
     */
    public Map<Integer, List<Integer>> groupByBucketEight(int[] values) {
        int st = state;
        Integer.reverseBytes(st);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int x = 159509159;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = x >>> (x & 0x1f);
            int u = st - (t >>> (t & 0x1f));
            for (int round = 0; round < 2; round++) {
                int cur = state;
                // The first branch shifts u by v's low five bits, the only place v feeds the mix.
                if (x * cur > x) {
                    u ^= u << (v & 0x1f);
                } else {
                    t ^= (cur | x) ^ x & 0x384 ^ x + round;
                }
            }
            st = u - (x - state);
            x = Integer.rotateLeft(x, st & 0x1f);
            int w = t + (x >>> (t & 0x1f));
            int rounds = 4;
            do {
                int r = w - ((st | x) ^ st & 0x72);
                w = r ^ ((r | st) ^ r & 0x216);
            } while (--rounds > 0);
            // % 8 of a non-negative int equals its low three bits, so a mix of -1 lands in bucket
            // 7.
            int bucket = ((Integer.rotateLeft(x, 6) - w ^ st) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ w));
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs first to last into one packed long.
     */
    public long foldLongs(long[] values) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 159509249;
        int y = reverse ^ 0x981eb01;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            int rounds = 3;
            do {
                x += y - st + Integer.rotateLeft(x, st & 0x1f);
                // st is XORed with 3, 2 and 1; 3 ^ 2 ^ 1 is 0, so st leaves the loop unchanged,
                // but each x update sees a different st.
                st ^= rounds;
            } while (--rounds > 0);
            int t = st - (x - x);
            int u = y * t;
            int cur = state;
            // The folded element enters y twice, once added and once XORed.
            y = u + (u + folded - (x + cur)) - (t ^ folded);
            st = t ^ (Integer.lowestOneBit(cur) ^ t) - (t + t);
            for (int round = 0; round < 3; round++) {
                // The folded element's low five bits set the rotation of st into x in all three
                // rounds.
                x ^= Integer.rotateRight(st, folded & 0x1f);
                st -= x * y - Integer.rotateRight(x, round & 0x1f);
            }
        }
        // High 32 bits (rotl(x,26) + y) ^ st, low 32 bits x.
        return (long) (Integer.rotateLeft(x, 26) + y ^ st) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Running XOR like prefixXorLongs; out[i] ^ out[i-1] gives step i's packed word.
     */
    public long[] prefixXorLongsB(int[] values) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 159509659;
        int y = reverse ^ 0x981ec9b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // st shifted by x's low five bits, compared with y as signed ints, decides whether y
            // takes v or st is rebuilt from y and x.
            if (st << (x & 0x1f) > y) {
                y -= st ^ v;
            } else {
                st = Integer.reverseBytes(y) ^ x;
            }
            // Parsed as x ^= (v + y) ^ (st >>> (state & 31)).
            x ^= v + y ^ st >>> (state & 0x1f);
            int t = y ^ (y + st) * 623;
            y = (t + (t - x ^ t + x)) * st + (x - st);
            for (int round = 0; round < 2; round++) {
                x -= x * st + (state + y) * 103;
            }
            st ^= (st | y) ^ st & 0x25;
            // High 32 bits rotl(x,14) ^ st ^ y, low 32 bits x.
            acc ^= (long) (Integer.rotateLeft(x, 14) ^ st ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    public int mixIntB(int value) {
        int x = state ^ value;
        int y = Integer.reverse(x) ^ 0x981ec2a;
        // - binds tighter than ^, so z = 0 ^ (reverse(x) ^ 0x981ec2a), the same value as y.
        int z = y - y ^ (Integer.reverse(x) ^ 0x981ec2a);
        // Parsed as 0x981ec2a ^ (-802064668 - (lowestOneBit(x) ^ z)).
        int t = 0x981ec2a ^ -802064668 - (Integer.lowestOneBit(x) ^ z);
        int u = Integer.lowestOneBit(value) ^ x;
        int w = (u ^ t) + Integer.rotateRight(z, t & 0x1f);
        int r = u - ((w ^ w) - (w << (state & 0x1f)));
        int round = 0;
        for (int k = 0; k < 2; k++) {
            w += (r << (r & 0x1f)) + (w - t);
        }
        // Three rounds compare w >> (r & 31) with round 0, 1 and 2 to either multiply r by t or
        // XOR in a shift of t.
        for (; round < 3; round++) {
            if (w >> (r & 0x1f) > round) {
                r *= t;
            } else {
                r ^= t >> (w & 0x1f);
            }
        }
        // Parsed as r ^ (rotl(t,18) - w).
        return r ^ Integer.rotateLeft(t, 18) - w;
    }

    public int finalizeInt(int value) {
        int x = state ^ value;
        int reverse = Integer.reverse(x);
        int y = 159509198;
        int z = reverse ^ 0x981eace;
        int rounds = 3;
        // Three passes with next = 2, 1, 0, each subtracting (x ^ value) and an x-and-z term from
        // y.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            y = y - (x ^ value) - ((x | z) ^ x & 0x3b8);
            rounds = next;
        }
        int t = x ^ y ^ (Integer.lowestOneBit(state) ^ y);
        // Parsed as (rotl(y + value * t, 25) - (z ^ (z ^ value) ^ (y ^ value))) ^ t.
        return Integer.rotateLeft(y + value * t, 25) - (z ^ (z ^ value) ^ (y ^ value)) ^ t;
    }

    /**
     * Reads the first 64 characters from last to first and cuts them into non-empty pieces that
     * concatenate to that prefix reversed; null gives an empty array.
     */
    public String[] splitWordsReversed(String s) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 159509251;
        int y = bitCount ^ 0x981eb03;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // For s = "abc" the order is 'c', 'b', 'a', and each piece holds its characters in
            // that order.
            char ch = s.charAt(n - 1 - idx);
            int cur = state;
            // (st ^ state) compared with the char code chooses between rebuilding x and XORing st
            // with st - ch.
            if ((st ^ cur) <= ch) {
                int t = x + (cur + x - (st + x) * 961);
                x = t ^ (Integer.highestOneBit(st) ^ t) - (st << (state & 0x1f));
            } else {
                st ^= st - ch;
            }
            x += Integer.rotateLeft(x, st & 0x1f);
            int t = y ^ (y + ch) * 63;
            st += Integer.bitCount(st) ^ x ^ (Integer.bitCount(t) ^ st);
            y = t ^ state * st;
            builder.append(ch);
            // The piece closes when both low bits of (rotl(x,25) + y) ^ st are zero.
            if (((Integer.rotateLeft(x, 25) + y ^ st) & 3) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with count also in the starting words.
     */
    public List<Long> generateLongsC(int count) {
        int x = state ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 159509452;
        int z = bitCount ^ 0x981ebcc;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // The rotation uses the index's low five bits, so positions 0 and 32 rotate y by the
            // same amount.
            int t = x ^ Integer.rotateLeft(y, idx & 0x1f);
            int st = state;
            // t - t is 0, so this adds z shifted left by state's low five bits to z.
            z += t - t ^ z << (st & 0x1f);
            int u = z + z + ((t | z) ^ z & 0x138);
            Integer.rotateRight(y, st & 0x1f);
            Integer.rotateLeft(u, u & 0x1f);
            for (int round = 0; round < 3; round++) {
                y = state * z;
            }
            x = (z + y) * 253 ^ u;
            // High 32 bits rotl(y,4) ^ x ^ z, low 32 bits y.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 4) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters back to front, from salt ^ state; "ab" and "ba" are fed in
     * opposite orders.
     */
    public int hashStringReversed(String s, int salt) {
        int x = salt ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 159509573;
        int z = reverseBytes ^ 0x981ec45;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // Characters come from index n - 1 down to 0, within the first 64 only.
            char ch = s.charAt(n - 1 - idx);
            z = z + (Integer.rotateRight(y, z & 0x1f) ^ (z + x) * 643)
                    ^ ((ch | y) ^ y & 0x120 ^ (y + x) * 175);
            y += z << (x & 0x1f);
            for (int round = 0; round < 3; round++) {
                int t = x - ((z ^ y) - Integer.rotateLeft(x, z & 0x1f));
                x = t + (t - z + ((state | t) ^ t & 0x198));
            }
        }
        // Parsed as (rotl(y,27) + z) ^ x.
        return Integer.rotateLeft(y, 27) + z ^ x;
    }

    /**
     * Folds up to 32 longs from the last kept element to the first.
     */
    public long foldLongsC(long[] values) {
        int st = state;
        int x = Integer.reverse(st) ^ 0x981eb94;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            for (int round = 0; round < 3; round++) {
                int step;
                // st rotated by its own low five bits, compared with 17 as a signed int, picks how
                // x grows; st stays fixed across these three rounds.
                if (Integer.rotateRight(st, st & 0x1f) < 17) {
                    int doubled = x + x;
                    step = doubled - doubled * 755;
                } else {
                    step = (Integer.lowestOneBit(159509396) ^ x) + (st ^ x);
                }
                x += step;
            }
            int t = st ^ (x + st ^ st << (st & 0x1f));
            x += ((0x981eb94 | folded) ^ 0x104) - (x + 159509396) * 155;
            int u = t ^ x + t - -1410265712;
            // u ^ u is 0, so st = ((folded | u) ^ (u & 0x72)) ^ (x >> (x & 31)).
            st = u ^ u ^ ((folded | u) ^ u & 0x72) ^ x >> (x & 0x1f);
        }
        return (long) (Integer.rotateLeft(159509396, 19) + x ^ st) << 32 ^ 159509396 & 0xffffffffL;
    }

    /**
     * Seven-bucket weighted histogram like charHistogram, with a two-round pre-mix per character.
     */
    public int[] charHistogramB(String s) {
        int st = state;
        int reverse = Integer.reverse(st);
        int x = 159509327;
        int y = reverse ^ 0x981eb4f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                y -= ((y | st) ^ y & 0x32) + (x - y);
                x += Integer.rotateLeft(st, next & 0x1f);
                rounds = next;
            }
            int t;
            // Branches on whether x rotated by its own low five bits equals the char code.
            if (Integer.rotateRight(x, x & 0x1f) != ch) {
                st = Integer.lowestOneBit(x) ^ y;
                t = (y + ch) * 429 ^ state * st;
            } else {
                t = y + ((ch + y) * 867 ^ (st ^ x));
            }
            int u = t - Integer.rotateRight(t, state & 0x1f);
            int w = x ^ ((x | u) ^ x & 0x40 ^ x + u);
            y = u - ((u | w) ^ u & 0x2a4);
            int r = w ^ (st + y ^ y - state);
            x = r - st + (r + r);
            // Masked mix % 7 picks the bucket and (y & 3) + 1 adds 1 to 4.
            buckets[((Integer.rotateLeft(x, 8) ^ st ^ y) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to the same number of outputs.
     */
    public int[] mixIntArrayB(int[] values) {
        int st = state;
        int bitCount = Integer.bitCount(st);
        int x = 159508974;
        int y = bitCount ^ 0x981e9ee;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int v = values[idx];
            int t = st - (state * y - (Integer.highestOneBit(y) ^ st));
            int u = x + (Integer.rotateLeft(y, y & 0x1f) - (t << (v & 0x1f)));
            x = u - (u - state);
            int rounds = 4;
            // Four rounds with rounds 4, 3, 2, 1 scaling y in the comparison with t.
            do {
                if (y * rounds <= t) {
                    t += Integer.reverseBytes(y) ^ t ^ (t + y) * 901;
                } else {
                    y -= ((x | y) ^ x & 0x1ee) + t * y;
                }
            } while (--rounds > 0);
            // & binds tighter than ^: st = t - ((v | x) ^ (x & 0x16) ^ (bitCount(y) ^ x)).
            st = t - ((v | x) ^ x & 0x16 ^ (Integer.bitCount(y) ^ x));
            // Parsed as (rotl(x,4) - y) ^ st.
            out[idx] = Integer.rotateLeft(x, 4) - y ^ st;
        }
        return out;
    }

    public int mixIntC(int value) {
        int x = value ^ state;
        int y = Integer.bitCount(x) ^ 0x981e997;
        int st = state;
        int z = y - (y + st);
        int t = 159508887 - (Integer.rotateLeft(159508887, st & 0x1f) + ((state | x) ^ x & 0x1df));
        int round = 0;
        int rounds;
        while (true) {
            // rounds is set to 2 on every pass, including the one that breaks, so the second loop
            // always starts from 2.
            rounds = 2;
            if (round >= 2) {
                break;
            }
            int cur = state;
            // Wrapped (t + state) * 707 compared with round 0 or 1.
            if ((t + cur) * 707 >= round) {
                z -= z * x + ((cur | t) ^ t & 0xd4);
            } else {
                x ^= Integer.highestOneBit(x) ^ x;
            }
            round++;
        }
        int u = z - (z - x - (t ^ t));
        int w = x + (((u | t) ^ u & 0xeb) + (state + x) * 885);
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // The return fires inside the loop once rounds reaches 0, after two updates of w
                // and u.
                return w ^ Integer.rotateLeft(t, 25) ^ u;
            }
            w = (w & 0xbe ^ (w | w)) + (w - w);
            u = w ^ next;
            rounds = next;
        }
    }

    /**
     * One output byte per input byte for up to 32 bytes, seeded by salt ^ state.
     */
    public byte[] scrambleBytesC(byte[] data, int salt) {
        int x = salt ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 159509641;
        int z = reverseBytes ^ 0x981ec89;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            for (int round = 0; round < 2; round++) {
                // z + round < z holds only on overflow, never for round 0 and for round 1 only
                // when z is Integer.MAX_VALUE; this branch is the only use of b.
                if (z + round < z) {
                    x += y * b;
                } else {
                    z -= x + y - ((z | round) ^ z & 0x327);
                }
            }
            Integer.lowestOneBit(z);
            // x and state stay fixed here, so y drops by four times the same rotation of x.
            for (int round = 0; round < 4; round++) {
                y -= Integer.rotateLeft(x, state & 0x1f);
            }
            int t = x + (Integer.rotateLeft(y, x & 0x1f) - (y + y));
            z *= y;
            x = t + state ^ (Integer.reverse(y) ^ z);
            // The cast keeps the low 8 bits of (rotl(y,23) + z) ^ x.
            out[idx] = (byte) (Integer.rotateLeft(y, 23) + z ^ x);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs.
     */
    public List<Long> generateLongsD(int count) {
        int x = state ^ count;
        int reverse = Integer.reverse(x);
        int y = 159509226;
        int z = reverse ^ 0x981eaea;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // Parsed as x ^= (y * y) ^ (x - y).
            x ^= y * y ^ x - y;
            for (int round = 0; round < 3; round++) {
                z -= (z + y) * 405;
            }
            int t = y ^ (z ^ z);
            z += (z + x) * 57 - (x + x);
            Integer.reverse(z);
            Integer.rotateRight(t, z & 0x1f);
            // y is rebuilt from z alone each step.
            y = (z + z) * 685;
            // High 32 bits (rotl(y,30) - z) ^ x, low 32 bits y.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 30) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs first to last into one packed long.
     */
    public long foldLongsD(long[] values) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 159509170;
        int y = reverseBytes ^ 0x981eab2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            int[] parts = new int[2];
            int cur = state;
            x += (x + cur) * 779;
            int t = y - (st - cur ^ (x + x) * 527);
            y = t ^ t >> (cur & 0x1f);
            parts[0] = (x + y) * 589;
            parts[1] = (y | y) ^ y & 0x253;
            for (int k = 0; k < 2; k++) {
                int part = parts[k];
                x = part ^ y ^ (y ^ part);
            }
            int rounds = 3;
            // Three passes with next = 2, 1, 0; the folded element enters y only in the first
            // branch, taken when the wrapped st * st is at most 6.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (st * st <= 6) {
                    y ^= (st + folded) * 125;
                } else {
                    y = Integer.rotateRight(x, y & 0x1f) - (y & 0x339 ^ (y | next));
                }
                rounds = next;
            }
        }
        // High 32 bits rotl(x,26) ^ st ^ y, low 32 bits x.
        return (long) (Integer.rotateLeft(x, 26) ^ st ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index whose step word equals target, or -1 for no match, null or empty
     * input.
     */
    public int findMatchIndexB(int[] values, int target) {
        int x = state ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 159509726;
        int z = reverseBytes ^ 0x981ecde;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int st = state;
            int t = y + (y ^ st);
            int u;
            // x ^ x is 0, so the first branch runs whenever x is non-zero; only x == 0 brings v
            // into u.
            if ((x ^ x) != x) {
                z ^= t >> (t & 0x1f);
                u = t + (z * z ^ x - st);
            } else {
                u = t ^ x + z + (v + z) * 13;
            }
            x -= Integer.rotateLeft(z, x & 0x1f);
            y = u - ((x ^ z) + (state ^ u));
            // Parsed as rotl(y,21) ^ x ^ z; a later match overwrites an earlier one.
            if ((Integer.rotateLeft(y, 21) ^ x ^ z) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 columns, skipping null rows and reading each row right to
     * left.
     */
    public long foldMatrixB(int[][] matrix) {
        int st = state;
        int reverseBytes = Integer.reverseBytes(st);
        int x = 159508968;
        int y = reverseBytes ^ 0x981e9e8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[row][cols - 1 - col];
                    int rounds = 2;
                    do {
                        // Two passes with rounds 2 then 1; a signed compare of y rotated by rounds
                        // chooses whether y or x is rebuilt.
                        if (Integer.rotateRight(y, rounds & 0x1f) <= rounds) {
                            y = Integer.rotateRight(x, st & 0x1f) ^ (Integer.highestOneBit(st) ^ x);
                        } else {
                            x = ((y | rounds) ^ y & 0x2c6) + Integer.rotateRight(y, state & 0x1f);
                        }
                    } while (--rounds > 0);
                    // st - st is 0, so st is XORed with (x | v) ^ (x & 0x2d0), bringing the
                    // element in.
                    st ^= st - st ^ ((x | v) ^ x & 0x2d0);
                    y = Integer.rotateRight(x, x & 0x1f) + ((st | st) ^ st & 0x31e);
                    int steps = 4;
                    // Unless st ^ y equals 7, each of the four steps adds (st ^ v) - (y - st) to
                    // x, and those words stay fixed, so x grows by four times that amount.
                    while (true) {
                        int next = steps - 1;
                        if (steps <= 0) {
                            break;
                        }
                        int add;
                        int sub;
                        if ((st ^ y) != 7) {
                            add = st ^ v;
                            sub = y - st;
                        } else {
                            add = Integer.reverse(y) ^ y;
                            sub = y * st;
                        }
                        x += add - sub;
                        steps = next;
                    }
                    x = ((x | y) ^ x & 0x25b) - (x + st);
                }
            }
        }
        // High 32 bits (rotl(x,24) - y) ^ st, low 32 bits x.
        return (long) (Integer.rotateLeft(x, 24) - y ^ st) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters last to first and cuts them into non-empty pieces that
     * concatenate to that prefix reversed.
     */
    public List<String> splitChunksReversed(String s) {
        int x = Integer.reverse(state) ^ 0x981ec70;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            Integer.lowestOneBit(state);
            Integer.rotateRight(159509616, 16);
            for (int round = 0; round < 2; round++) {
                // x falls twice per character by (state | 0x981ec70) ^ 0x40, a fixed amount for a
                // given state.
                x -= (state | 0x981ec70) ^ 0x40;
            }
            Integer.lowestOneBit(state);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rounds = next;
            }
            builder.append(ch);
            // & 5 tests bits 0 and 2; the character joins through (x | ch) ^ (x & 0x12), and the
            // piece closes when both bits are zero.
            if (((Integer.rotateLeft(159509616, 7) ^ ((x | ch) ^ x & 0x12) ^ x) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Hashes the first 64 characters back to front, seeded by salt ^ state.
     */
    public int hashStringC(String s, int salt) {
        int x = salt ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 159508828;
        int z = reverseBytes ^ 0x981e95c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            Integer.rotateRight(z, state & 0x1f);
            Integer.rotateLeft(x, ch & 0x1f);
            for (int round = 0; round < 4; round++) {
                z += Integer.rotateRight(z, state & 0x1f) ^ ((x | y) ^ x & 0x207);
            }
            y ^= x ^ ch;
            z -= (Integer.bitCount(z) ^ z) + (z + z) * 377;
            // x += ch * x multiplies x by ch + 1, wrapping; for 'a' (97) that is x * 98.
            x += ch * x;
            for (int round = 0; round < 2; round++) {
                int rotated = Integer.rotateRight(x, round & 0x1f);
                // >>> binds looser than - and *, so y = ((y - z * x) >>> (state & 31)) ^ rotated.
                y = y - z * x >>> (state & 0x1f) ^ rotated;
            }
        }
        // Parsed as (rotl(y,22) + z) ^ x.
        return Integer.rotateLeft(y, 22) + z ^ x;
    }
}
