/*
 * Turns arrays, matrices, strings and int pairs into deterministic digests, scrambled copies,
 * sorted mixed values, bucket maps and split tokens, all seeded from the mutable public field
 * state. Each method copies state into local accumulators, combines them with fixed constants, and
 * walks the input one element at a time (several walk it last-to-first), folding each element into
 * the running locals before producing a result. No method assigns state or keeps anything between
 * calls, so the methods are independent and can be called in any order, but changing state changes
 * every output. Many long results share one packing: the high 32 bits hold a mixed int and the low
 * 32 bits hold h as an unsigned value.
 */
package app.hash129;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over primitive arrays and strings.
 *
 * Inputs are truncated before mixing: arrays to 32 elements, matrices to 16x16
 * and strings to 64 characters.
 */
public final class HashMixer4 {
    /**
     * Seed that every method reads; it is public and mutable, so assigning it changes the results
     * of all later calls on this instance.
     */
    public int state = 637349;
    public final long key;

    public HashMixer4() {
        // key is final, so this constructor is the only place it gets a value.
        this.key = 855975545L;
    }

    /* ---------- Mix longs -> long (opaque) ---------- */

    public long mixLongs(long[] inputLongs) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 855976365;
        int mix = bitCount ^ 0x330529ad;
        int limit = inputLongs == null ? 0 : Math.min(inputLongs.length, 32);
        // A null array gives limit 0, so the loop is skipped and the result is built only from the
        // starting values of h, mix and acc.
        for (int idx = 0; idx < limit; idx++) {
            long value = inputLongs[idx];
            // Folds the 64-bit element to 32 bits by xoring its halves, e.g. 0x0000000100000002L
            // gives 1 ^ 2 = 3, so bits from both halves affect every later step.
            int folded = (int) (value ^ value >>> 32);
            // By operator precedence this is h ^ (h & 0x210), which is h with the bits in 0x210
            // cleared.
            int t = (h | h) ^ h & 0x210;
            h ^= (h << (folded & 0x1f)) + (h + mix) * 347;
            // Precedence makes this (t - folded) & 3, a value from 0 to 3 that picks one of four
            // updates below.
            int sel = t - folded & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix -= t & 0x8f ^ (t | folded);
                    } else {
                        mix ^= (mix ^ mix) - (t ^ t);
                    }
                } else {
                    mix ^= mix * h + this.state * mix;
                }
            } else {
                h -= t & 0x2a9 ^ (t | t) ^ (h ^ h);
            }
            int zero = mix - mix;
            // Because zero is mix - mix, which is 0, acc reduces to (folded + mix) * 551, so only
            // the last element's acc reaches the return.
            acc = zero ^ zero * h + (folded + mix) * 551;
        }
        // Shift binds tighter than & and & tighter than ^, so the high word is the mixed int and
        // the low word is h masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(h, 17) - mix ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /* ---------- Mix int -> int (opaque) ---------- */

    public int mixInt(int seed) {
        // The result depends on IntMixer's output for seed, so any change there changes every
        // value this method returns.
        int mixed = new IntMixer().mix(seed);
        int base = this.state ^ mixed;
        Integer.bitCount(base);
        int diff = base - mixed;
        int current = this.state;
        int sum = diff + diff + (base + current);
        int blend = diff + (base ^ current ^ (diff ^ mixed));
        int fold = (mixed ^ base) + (Integer.bitCount(current) ^ blend) ^ blend;
        // fold ^ fold is 0, so the right side is just sum arithmetically shifted by the low five
        // bits of base, then xored with rotateLeft(fold, 30) + sum.
        return Integer.rotateLeft(fold, 30) + sum ^ (sum >> (base & 0x1f) ^ (fold ^ fold));
    }

    /* ---------- Byte scrambler ---------- */

    public byte[] scrambleBytes(byte[] packet, int seed) {
        // Salting with seed ^ state means the same packet scrambles differently for each seed.
        int stream = seed ^ this.state;
        int bitCount = Integer.bitCount(stream);
        int h = 855976133;
        int flux = bitCount ^ 0x330528c5;
        int len;
        if (packet == null) {
            len = 0;
        } else {
            len = Math.min(packet.length, 32);
        }
        // The output has one byte per input byte read: a null packet gives an empty array, and a
        // 40-byte packet gives 32 bytes.
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // b is signed, so a byte of 0xFF enters the arithmetic as -1 and b & 0x1f later gives
            // 31.
            byte b = packet[idx];
            int rot = flux ^ Integer.rotateRight(flux, flux & 0x1f);
            // The low two bits of h * h choose which formula replaces flux.
            int sel = h * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int x = stream ^ h;
                        flux = rot - (x - x);
                    } else {
                        flux = (stream | stream) ^ stream & 0x23b;
                    }
                } else {
                    flux = stream * b + (Integer.reverse(this.state) ^ stream);
                }
            } else {
                flux = rot ^ h ^ (Integer.highestOneBit(h) ^ stream);
            }
            int folded = stream + ((stream | stream) ^ stream & 0x122);
            int current = this.state;
            // stream carries forward to the next byte, so each output byte depends on every
            // earlier input byte as well as its own.
            stream = folded - (flux * current - (folded + flux) * 685);
            // b is sign-extended to int before the comparison, so a match needs the rotated flux
            // to equal a value from -128 to 127.
            if (Integer.rotateLeft(flux, current & 0x1f) == b) {
                flux = stream + this.state ^ h + flux ^ flux;
                stream = (flux + h) * 105;
            } else {
                h += Integer.reverse(stream) ^ flux;
            }
            h += Integer.rotateRight(h, b & 0x1f) - (Integer.highestOneBit(stream) ^ h);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(h, 9) - flux ^ stream);
        }
        return out;
    }

    /* ---------- Matrix checksum ---------- */

    public long checksumMatrix(int[][] grid) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 855975943;
        int post = reverse ^ 0x33052807;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row is skipped entirely, and rows may differ in length because each is capped
            // on its own.
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads the row right to left: with cols = 3, c = 0, 1, 2 read columns 2, 1,
                    // 0.
                    int v = grid[r][cols - 1 - c];
                    acc = post * post - (Integer.reverse(this.state) ^ post);
                    int t = h ^ acc ^ post ^ v;
                    int round = 2;
                    // The do-while runs exactly twice, with round 2 and then 1.
                    do {
                        // The shift is arithmetic, so a negative h stays negative and takes the
                        // else branch.
                        if (h >> (h & 0x1f) >= round) {
                            h ^= (h << (t & 0x1f)) + (this.state ^ acc);
                        } else {
                            t += this.state * h;
                        }
                    } while (--round > 0);
                    post = acc * acc + (this.state + t) * 767 ^ t;
                }
            }
        }
        // Same packing as the other long results: mixed int in the high word, h unsigned in the
        // low word.
        return (long) (Integer.rotateLeft(h, 15) ^ acc ^ post) << 32 ^ h & 0xffffffffL;
    }

    /* ---------- Mixed ints, insertion-sorted ---------- */

    public int[] sortInts(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(state);
        int h = 855976484;
        int k = reverseBytes ^ 0x33052a24;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int t = h ^ v;
            // Precedence makes this (h + k) ^ (h >>> (h & 0x1f)).
            h = h + k ^ h >>> (h & 0x1f);
            for (int round = 4; round > 0; round--) {
                h -= t + v;
                k += k * k ^ (Integer.bitCount(h) ^ k);
            }
            int sel = (Integer.reverseBytes(h) ^ h) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h = Integer.rotateLeft(h, state & 0x1f);
                } else if (sel == 2) {
                    k -= h * h;
                } else {
                    h -= (state + h) * 555;
                }
            } else {
                h = Integer.rotateLeft(k, t & 0x1f);
                h -= t ^ k;
            }
            k += state ^ h;
            // out holds mixed values, not the inputs, and they are all computed before sorting, so
            // the h/k chain follows input order.
            out[idx] = Integer.rotateLeft(h, 19) + k ^ t;
        }

        // insertion sort
        for (int idx = 1; idx < len; idx++) {
            int current = out[idx];
            int j;
            // The comparison is strict, so equal values are never shifted past each other;
            // descending only flips which neighbour counts as larger.
            for (j = idx - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // Drops current into the gap left after larger (or, descending, smaller) entries moved
            // one slot right.
            out[j + 1] = current;
        }
        return out;
    }

    /* ---------- Salted string hash ---------- */

    public int hashString(String source, int salt) {
        int e = salt ^ state;
        int q = Integer.reverseBytes(e) ^ 0x33052967;
        if (source == null) {
            source = "";
        }
        int n = Math.min(source.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = source.charAt(n - 1 - idx);
            int carry = q + (e << (state & 0x1f));
            // Each of the three passes rebuilds carry from the low five bits of the previous
            // carry, which set the shift of the constant.
            for (int j = 0; j < 3; j++) {
                carry = 855976295 << (carry & 0x1f) ^ ((e | ch) ^ e & 0x2e5)
                        ^ (Integer.lowestOneBit(state) ^ e) - 1711952590;
            }
            e = (Integer.bitCount(e) ^ 0x33052967) + (carry + e) * 323;
            // e ^ e is 0, so after any character q is 0; only for an empty or null source does the
            // return see q's starting value.
            q = e ^ e;
        }
        // Parsed as (rotateLeft(...) - q) ^ e, so for empty input the result is built from salt ^
        // state alone.
        return Integer.rotateLeft(855976295, 19) - q ^ e;
    }

    /* ---------- Streaming fingerprints per int (summed) ---------- */

    public long[] runningHashes(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 855975906;
        int alt = reverseBytes ^ 0x330527e2;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // hist holds running totals, so hist[i] - hist[i - 1] recovers element i's own 64-bit
        // contribution.
        long[] hist = new long[len];
        long sum = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int t = h + (acc + alt) * 415;
            alt -= (v | t) ^ t & 0x2e3;
            // Picks the heavier alt update when t ^ acc is at most 27, a signed test that every
            // negative value passes.
            if ((t ^ acc) <= 27) {
                int shifted = alt + (acc << (alt & 0x1f));
                alt = shifted - ((t >>> (shifted & 0x1f)) - ((shifted | t) ^ shifted & 0x121));
            } else {
                Integer.rotateLeft(alt, alt & 0x1f);
            }
            int current = this.state;
            h = t + t * current;
            int fold = alt >>> (current & 0x1f);
            acc = fold - (Integer.lowestOneBit(h) ^ fold ^ alt - h);
            // long addition wraps on overflow, so the running total stays defined for any 32
            // inputs.
            sum += (long) (Integer.rotateLeft(h, 18) ^ acc ^ alt) << 32 ^ h & 0xffffffffL;
            hist[idx] = sum;
        }
        return hist;
    }

    /* ---------- Final 32-bit digest of an integer ---------- */

    public int finalizeInt(int value) {
        int mixed = state ^ value;
        int rev = Integer.reverseBytes(mixed) ^ 0x330526a9;
        // Precedence makes the shift apply to the constant alone, shifted arithmetically by
        // value's low five bits.
        int spread = rev - (Integer.reverseBytes(state) ^ rev ^ 855975593 >> (value & 0x1f));
        int low = 0x330526a9 ^ (Integer.lowestOneBit(value) ^ mixed) - (spread + 855975593);
        int prod = mixed ^ low * mixed;
        int blend = low + (low ^ spread ^ spread * value);
        // sel is the low two bits of prod after an arithmetic shift by its own low five bits; sel
        // values 2 and 3 both take the first branch.
        int sel = prod >> (prod & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                spread += (value ^ prod) + (Integer.reverseBytes(spread) ^ blend);
            } else {
                prod -= Integer.reverseBytes(prod) ^ blend;
            }
        } else {
            prod = (prod ^ prod) + (Integer.reverse(state) ^ blend);
        }
        // The whole int expression is rotated by 26, then spread is subtracted and prod xored in.
        return Integer.rotateLeft((state | spread) ^ spread & 0x19d ^ prod - blend ^ blend, 26) - spread ^ prod;
    }

    /* ---------- Fold a long[] (reversed) into a long ---------- */

    public long foldLongs(long[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 855976438;
        int f = reverse ^ 0x330529f6;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            // Walks the prefix backwards: with n = 3 the order is values[2], values[1], values[0].
            long x = values[n - 1 - idx];
            int v = (int) (x ^ x >>> 32);
            int g = acc ^ (f << (v & 0x1f)) + (acc + acc);
            // Runs twice, with left equal to 1 and then 0, so Integer.lowestOneBit(left) gives 1
            // or 0 in the else branch.
            for (int left = 1; left >= 0; left--) {
                if (Integer.rotateRight(f, f & 0x1f) != 14) {
                    f -= (Integer.bitCount(h) ^ h) + (f >>> (g & 0x1f));
                } else {
                    f += Integer.lowestOneBit(left) ^ f;
                }
            }
            for (int j = 0; j < 2; j++) {
                g += (this.state | h) ^ h & 0x32a;
            }
            int t = f ^ g * f - (f + f);
            acc = g + (Integer.rotateRight(g, this.state & 0x1f) + ((t | t) ^ t & 0x232));
            int current = this.state;
            f = t ^ (Integer.rotateRight(t, current & 0x1f) ^ ((t | current) ^ t & 0x3d));
            // Equivalent to h = 2 * h - v, with wraparound.
            h += h - v;
        }
        return (long) (Integer.rotateLeft(h, 16) ^ acc ^ f) << 32 ^ h & 0xffffffffL;
    }

    /* ---------- Spread doubles deterministically ---------- */

    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        Integer.reverse(acc);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        int h = 855976044;
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 2.0 those bits are all
            // 0.
            int k = h - (int) Double.doubleToLongBits(values[idx]) ^ h << (acc & 0x1f);
            int current = this.state;
            int m = (acc ^ k - current) - (current * k - (k ^ h));
            for (int j = 0; j < 2; j++) {
                if (m >>> (k & 0x1f) >= m) {
                    h ^= h + m;
                } else {
                    h = k - k;
                }
            }
            for (int round = 1; round > 0; round--) {
                // h ^ (h ^ m) is m, so this sets h to m, and the next line then uses that h.
                h ^= h ^ m;
                k ^= k - h;
            }
            acc = m + (h + h ^ ((this.state | m) ^ m & 0x1e5));
            // The factor ranges from 1 to 128 and the divisor is at least 1, both positive, so
            // every output keeps its input's sign, and NaN and infinities pass through; e.g. 2.0
            // with factor 128 and k = 3 gives 2.0 * 128 / 4 = 64.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 23) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /* ---------- Reduce longs (reversed) to a long ---------- */

    public long combineLongs(long[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 855976496;
        int k = bitCount ^ 0x33052a30;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long x = values[n - 1 - idx];
            int v = (int) (x ^ x >>> 32);
            int current = this.state;
            // k is rebuilt from state, h and acc for each element instead of from its previous
            // value; acc ^ acc is 0.
            k = current * h - (acc ^ acc) ^ ((acc | current) ^ acc & 0x327);
            // Four rounds feed v into h and h's bit count into acc, so each element perturbs both
            // before the next.
            for (int j = 0; j < 4; j++) {
                h ^= k + v;
                acc -= (this.state + k) * 295 + (Integer.bitCount(h) ^ k);
            }
            int t = acc + Integer.rotateRight(k, k & 0x1f);
            acc = t - (Integer.bitCount(this.state) ^ t ^ k - t);
        }
        return (long) (Integer.rotateLeft(h, 25) ^ acc ^ k) << 32 ^ h & 0xffffffffL;
    }

    /* ---------- Split by hashed parity -> tokens ---------- */

    public List<String> splitByHash(String token) {
        int reverse = Integer.reverse(state);
        int h = 855975684;
        int mix = reverse ^ 0x33052704;
        if (token == null) {
            token = "";
        }
        // The first 64 characters are read from the end, so the tokens split the reversed prefix;
        // joining them gives that reversed text.
        int n = Math.min(token.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = token.charAt(n - 1 - idx);
            int t = mix + h;
            h += h * h + (h ^ t);
            mix -= (h ^ h) - (mix + t);
            if (h + ch != h) {
                h ^= state ^ t ^ Integer.rotateRight(h, mix & 0x1f);
                t -= mix + mix + (h - mix);
            } else {
                mix += Integer.rotateRight(h, h & 0x1f) - (state + t);
            }
            int fold = t - (t + h) * 925 ^ (h * h ^ Integer.rotateLeft(h, mix & 0x1f));
            buf = buf.append(ch);
            // Cuts after the character just appended when the mixed value's low bit is 0, so no
            // token is empty.
            if (((Integer.rotateLeft(h, 15) ^ fold ^ mix) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the last partial token; an empty or null input yields an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /* ---------- Scale doubles by a mixed factor ---------- */

    public double[] transformDoubles(double[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 855976227;
        int k = reverse ^ 0x33052923;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int round = 3; round > 0; round--) {
                acc += k ^ acc;
                k ^= acc * h;
            }
            int t = k - Integer.rotateLeft(acc, bits & 0x1f);
            int u = h ^ t;
            k = t - (u + u);
            int twice = acc + acc;
            h = h + (twice * 817 ^ acc + k) - twice * 585;
            // Same scaling shape as scaleDoubles: factor 1 to 128 over |k| + 1, so each output
            // keeps its input's sign.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 19) + k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /* ---------- Lightweight digest matrix ---------- */

    public long digestMatrix(int[][] grid) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 855976236;
        int post = reverse ^ 0x3305292c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Same right-to-left column order and per-row 16 cap as checksumMatrix, with
                    // null rows skipped.
                    int v = grid[r][cols - 1 - c];
                    int t = post + (h + h - (h >> (post & 0x1f)));
                    post = t + (acc >>> (t & 0x1f));
                    h += (h | h) ^ h & 0x29a;
                    for (int j = 0; j < 4; j++) {
                        // The signed compare decides, for each of the four rounds, whether h or
                        // acc is stirred.
                        if ((this.state ^ post) >= h) {
                            h += h * acc;
                        } else {
                            acc ^= (acc + acc) * 705;
                        }
                    }
                    // Precedence makes this (post + v) & 3, so the cell value picks one of the
                    // updates below.
                    int sel = post + v & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                if (sel != 3) {
                                    post = post ^ v ^ (h + h) * 445;
                                } else {
                                    post += (this.state | post) ^ post & 0x1e6 ^ (Integer.highestOneBit(post) ^ h);
                                }
                            } else {
                                acc -= post * post - (post - this.state);
                            }
                        } else {
                            post ^= this.state * acc;
                        }
                    } else {
                        h -= Integer.rotateLeft(acc, this.state & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 4) ^ acc ^ post) << 32 ^ h & 0xffffffffL;
    }

    /* ---------- Cumulative digests (xor-chained) ---------- */

    public long[] chainedDigests(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 855976474;
        int k = reverse ^ 0x33052a1a;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long sum = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int current = this.state;
            // acc >>> (state & 0x1f) is a logical shift, so the term is never negative.
            h += (acc >>> (current & 0x1f)) - (acc + h) * 49;
            int t = k + (h - current);
            int m = t >>> (t & 0x1f) ^ (Integer.reverseBytes(t) ^ acc);
            int r = Integer.reverse(h) ^ m;
            int latest = this.state;
            acc -= r - (acc ^ latest);
            int pick;
            // Unsigned shift makes the left side non-negative, so the test asks whether fewer than
            // six significant bits remain.
            if (h >>> (latest & 0x1f) <= 31) {
                m -= m - latest + (Integer.lowestOneBit(acc) ^ m);
                pick = Integer.rotateLeft(acc, acc & 0x1f) - ((m | m) ^ m & 0x56);
            } else {
                pick = Integer.reverseBytes(v) ^ m;
            }
            k = acc - (m - pick) ^ Integer.rotateRight(h, h & 0x1f);
            // Xor-chaining means out[i] ^ out[i - 1] gives element i's own 64-bit value, and
            // out[0] is that value alone.
            sum ^= (long) (Integer.rotateLeft(h, 9) + k ^ acc) << 32 ^ h & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    /* ---------- "Bucket by hash" (insertion order) ---------- */

    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = this.state;
        int h = Integer.reverse(acc) ^ 0x33052953;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // LinkedHashMap keeps buckets in the order they were first created, not in key order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Reads the prefix backwards, so the lists inside each bucket hold values in reverse
            // input order.
            int v = values[n - 1 - idx];
            int g = acc - (h * 855976275 + (acc + v));
            for (int j = 0; j < 2; j++) {
                if ((g + h) * 483 < 18) {
                    h = Integer.reverse(h) ^ g;
                } else {
                    g = g & 0x3c4 ^ (g | g) ^ this.state * g;
                }
            }
            int mix = g ^ (855976275 >>> (this.state & 0x1f)) - (g + h) * 769;
            switch (mix + v & 3) {
                case 0: h = (0x33052953 | v) ^ 0x100; break;
                case 1: h += 0x33052953 ^ v; break;
                case 2: mix -= (mix | v) ^ mix & 0x3c8; break;
                case 3: mix += Integer.bitCount(h) ^ 0x33052953; break;
            }
            acc = mix ^ (mix + h) * 623;
            // Masking off the sign bit keeps the remainder from 0 to 8, so there are at most nine
            // keys.
            int bucket = ((Integer.rotateLeft(855976275, 8) ^ acc ^ h) & 0x7fffffff) % 9;
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                map.put(bucket, bin);
            }
            // Stores v ^ h instead of v, so the original values cannot be read back from the map
            // without h.
            bin.add(Integer.valueOf(v ^ h));
        }
        return map;
    }

    /* ---------- "EuclidIsh" 2-arg hash (remainder variant) ---------- */

    public long euclidMix(int a, int b) {
        int mixed = a ^ b ^ this.state;
        int bitCount = Integer.bitCount(mixed);
        int h = 855976162;
        int k = bitCount ^ 0x330528e2;
        int s = k - ((855976162 >> (k & 0x1f)) - k * mixed);
        for (int p = 0; p < 2; p++) {
            if ((s ^ p) >= 17) {
                s -= (855976162 + a) * 329 ^ (s + mixed) * 809;
            } else {
                mixed += (Integer.reverse(s) ^ mixed) + 855976162 * p;
            }
        }
        int[] parts = {855976162 + mixed, mixed << (mixed & 0x1f), (this.state + s) * 391, s ^ a};
        for (int p = 0; p < 4; p++) {
            // Each pass overwrites h, so only the last survives: h ends as (s ^ a) + mixed.
            h = parts[p] + mixed;
        }
        int current = this.state;
        int t = mixed * h ^ ((s | current) ^ s & 0x1ce);
        int u = s - ((h + h) * 485 + ((current | t) ^ t & 0x3df));
        int w = t + (t >>> (a & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2^31), and the added
        // +1 makes both x and y at least 1, so the loop below ends.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's remainder loop
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative mix
                // sets all high bits of the result.
                return prev ^ (w ^ Integer.rotateLeft(h, 1) - u);
            }
            // Euclid's steps: for x = 12, y = 8 the pairs go (8, 4) then (4, 0), and the return
            // xors the greatest common divisor 4 with the mixed int.
            y = prev % x;
        }
    }

    public long euclidMixAlt(int a, int b) {
        int mixed = a ^ b ^ this.state;
        int base = 0x3305272f ^ Integer.reverseBytes(mixed);
        Integer.reverseBytes(mixed);
        int current = this.state;
        int k = base + (mixed + current);
        int s = (current + mixed) * 171;
        for (int j = 0; j < 4; j++) {
            int t = s ^ (k * mixed ^ Integer.rotateRight(s, this.state & 0x1f));
            // t ^ (mixed ^ t) equals mixed, so after the loop s equals mixed.
            s = t ^ (mixed ^ t);
        }
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // With s equal to mixed, both operands get mixed & 0xff added, plus 1 so neither is 0.
        long y = Math.abs((long) b) + (s & 0xff) + 1L;
        // Euclid's remainder loop
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev is the greatest common divisor of the two adjusted operands; the mixed int
                // is sign-extended before the xor.
                return prev ^ (mixed ^ Integer.rotateLeft(s, 4) - k);
            }
            y = prev % x;
        }
    }

    /* ---------- "Group by hash" ordering (sorted keys) ---------- */

    public Map<Integer, List<Integer>> bucketSortedByHash(int[] values) {
        int acc = this.state;
        int h = Integer.reverseBytes(acc) ^ 0x330528ec;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // TreeMap returns buckets in ascending key order from 0 to 15, whatever order they were
        // filled in.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[n - 1 - idx];
            int shift = h & 0x1f;
            int g = acc ^ 855976168 + (h << shift);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(h, shift) < 4) {
                    g = h >>> (v & 0x1f);
                } else {
                    g ^= g + h;
                }
            }
            acc = g - (855976172 >>> (g & 0x1f) ^ ((g | g) ^ g & 0x38));
            // Subtracting a negative constant adds its magnitude, with int wraparound.
            h ^= Integer.rotateRight(acc, v & 0x1f) - -1480418928;
            Integer.rotateRight(acc, h & 0x1f);
            Integer.reverseBytes(acc);
            for (int j = 0; j < 3; j++) {
                acc += ((h | h) ^ h & 0x162) + h * 855976172;
            }
            // Masking the sign bit keeps the remainder from 0 to 15.
            int bucket = ((Integer.rotateLeft(855976172, 21) ^ acc ^ h) & 0x7fffffff) % 16;
            List<Integer> bin = map.get(bucket);
            if (bin == null) {
                bin = new ArrayList<>();
                map.put(bucket, bin);
            }
            // As in bucketByHash, entries are v ^ h in reverse input order within each bucket.
            bin.add(Integer.valueOf(v ^ h));
        }
        return map;
    }

    /* ---------- Byte scrambler (salted) ---------- */

    public byte[] encryptBytes(byte[] payload, int salt) {
        int stream = salt ^ this.state;
        int bitCount = Integer.bitCount(stream);
        int h = 855976308;
        int flux = bitCount ^ 0x33052974;
        int len;
        if (payload == null) {
            len = 0;
        } else {
            len = Math.min(payload.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = payload[idx];
            int round = 4;
            int current;
            do {
                // Precedence makes this h ^ (stream - flux).
                int x = h ^ stream - flux;
                current = this.state;
                h = x + (((flux | current) ^ flux & 0x1fc) + (flux ^ current));
            } while (--round > 0);
            int t = stream - ((h | current) ^ h & 0x199);
            int shifted = h >>> (flux & 0x1f);
            int m = shifted + (shifted - flux + (t + shifted) * 571);
            // b enters stream here, so each later output byte depends on all earlier payload
            // bytes.
            stream = t + (flux + t + (t - b));
            h = m - (m + stream) * 217;
            // The cast keeps the low 8 bits; output length matches the truncated input length.
            out[idx] = (byte) (Integer.rotateLeft(h, 24) + flux ^ stream);
        }
        return out;
    }

    /* ---------- Mix int -> int (branching variant) ---------- */

    public int scrambleInt(int value) {
        int mixed = state ^ value;
        int rev = 0x33052763 ^ Integer.reverse(mixed);
        int t = (mixed ^ rev) + (rev + value);
        // The subtraction wraps, so the branch follows 32-bit arithmetic: mixed 10 with value 3
        // gives 7 < 10 and takes the first branch, while value -3 gives 13 < 10 and takes the
        // second.
        if (mixed - value < mixed) {
            t = t - (Integer.reverse(mixed) ^ mixed) - (mixed << (rev & 0x1f));
        } else {
            mixed ^= Integer.bitCount(state) ^ t ^ (rev + rev) * 743;
        }
        int m = mixed - (t + mixed + (t - rev));
        int p = state + m;
        // Also a wrapping signed compare, which chooses whether t or p carries the extra mixing.
        if (m - p > 1) {
            t = m + value;
        } else {
            p += m + p;
        }
        return Integer.rotateLeft(t, 26) ^ m ^ p;
    }

    /* ---------- Cumulative digests (subtracted) ---------- */

    public long[] runningDigests(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 855976470;
        int k = reverseBytes ^ 0x33052a16;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] timeline = new long[len];
        long sum = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            k -= Integer.rotateRight(acc, k & 0x1f);
            int t;
            // Compares h - acc, with wraparound, against the current element to choose how t and k
            // are derived.
            if (h - acc > v) {
                int shift = v & 0x1f;
                t = acc - (Integer.rotateRight(acc, shift) ^ this.state + acc);
                k = t >>> shift;
            } else {
                t = acc + k * k;
            }
            h += h + k + (Integer.reverseBytes(h) ^ k);
            acc = t ^ t * v;
            int sel = k + h & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h += Integer.rotateLeft(acc, h & 0x1f);
                } else if (sel == 2) {
                    acc ^= acc + h;
                } else if (sel != 3) {
                    k ^= (h >>> (v & 0x1f)) - acc * acc;
                } else {
                    acc -= Integer.rotateRight(acc, k & 0x1f);
                }
            } else {
                acc = (this.state | k) ^ k & 0x7a;
                acc -= v + k;
            }
            // Subtracts each element's 64-bit value, so timeline[i] is the negated wrapping sum of
            // the contributions of elements 0 to i.
            sum -= (long) (Integer.rotateLeft(h, 18) + k ^ acc) << 32 ^ h & 0xffffffffL;
            timeline[idx] = sum;
        }
        return timeline;
    }

    /* ---------- Printable text from a reversed string ---------- */

    public String hashToText(String src) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 855976465;
        int k = reverseBytes ^ 0x33052a11;
        if (src == null) {
            src = "";
        }
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads the first 64 characters from the end, producing one output character per input
            // character.
            char ch = src.charAt(n - 1 - idx);
            int stage = h + (acc * acc + k * ch);
            int v = acc ^ (k + acc) * 829;
            for (int round = 4; round > 0; round--) {
                v = ((stage | ch) ^ stage & 0x372) + (k << (k & 0x1f));
                // k - k is 0; from the second round on stage is k - state, so the last v is built
                // from that value.
                stage = k - this.state + (k - k);
            }
            int current = this.state;
            int rotated;
            // Chooses the rotation only when k + state is exactly 25.
            if (k + current == 25) {
                k += k;
                rotated = Integer.rotateRight(v, v & 0x1f);
            } else {
                rotated = v + ((k << (v & 0x1f)) - (current + v) * 171);
            }
            acc = rotated + (this.state ^ stage);
            h = stage - ((ch | k) ^ k & 0x90 ^ stage * ch);
            // & 0x3f gives 0 to 63, and +32 maps that onto the printable range ' ' to '_'.
            out.append((char) (((Integer.rotateLeft(h, 28) ^ acc ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /* ---------- Different character pipeline ---------- */

    public String hashToTextAlt(String src) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 855976357;
        int k = reverse ^ 0x330529a5;
        if (src == null) {
            src = "";
        }
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = src.charAt(n - 1 - idx);
            // Precedence makes this h ^ (h + ch).
            int g = h ^ h + ch;
            int branch = k - (Integer.reverse(g) ^ acc);
            int t;
            // The signed product can wrap, so which side is larger follows 32-bit overflow.
            if ((branch + acc) * 843 > branch) {
                g ^= (Integer.reverseBytes(acc) ^ acc) + (acc >> (this.state & 0x1f));
                t = Integer.lowestOneBit(ch) ^ g;
            } else {
                t = g - acc;
            }
            h = g + t;
            int m = branch - ((branch >>> (h & 0x1f)) + (Integer.highestOneBit(acc) ^ acc));
            int sel = m * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        acc += h * h + (h + m) * 79;
                    } else {
                        acc -= h - acc;
                    }
                } else {
                    acc -= m * h;
                }
            } else {
                m += (Integer.reverseBytes(this.state) ^ h) - (this.state + m) * 415;
            }
            k = m ^ (h * acc ^ h >>> (m & 0x1f));
            // Same 64-character printable range as hashToText, one output character per input
            // character.
            out.append((char) (((Integer.rotateLeft(h, 25) - k ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /* ---------- Byte mixer (seeded) ---------- */

    public byte[] mixBytes(byte[] storage, int seed) {
        int acc = seed ^ this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 855976405;
        int k2 = bitCount ^ 0x330529d5;
        int len;
        if (storage == null) {
            len = 0;
        } else {
            len = Math.min(storage.length, 32);
        }
        byte[] buf = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // lane is signed, so bytes above 0x7F enter the arithmetic as negative ints.
            byte lane = storage[idx];
            int current = this.state;
            int t = (acc + k2) * 571 - (h ^ h) ^ (k2 + current) * 573 - (h + lane);
            int sel = t * lane & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = (k2 >> (k2 & 0x1f)) - (Integer.bitCount(t) ^ k2);
                } else {
                    k2 += (current + k2) * 503;
                }
            } else {
                h = t - current;
            }
            // Three rounds with next = 2, 1, 0, so the last round adds no t * next term to h.
            for (int next = 2; next >= 0; next--) {
                k2 ^= t ^ lane;
                h ^= t * next - (k2 + k2) * 83;
            }
            h += k2 ^ lane;
            acc = ((k2 | lane) ^ k2 & 0x61) - (k2 << (k2 & 0x1f));
            // Keeps the low 8 bits of the mixed int; acc carries state from this byte into the
            // next.
            buf[idx] = (byte) (Integer.rotateLeft(h, 18) ^ acc ^ k2);
        }
        return buf;
    }

    /* ---------- String splitter into "chunks" ---------- */

    public String[] splitChunks(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 855976487;
        int k = bitCount ^ 0x33052a27;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // The 64-character prefix is read from its end, so chunks cover the reversed text.
            char ch = text.charAt(n - 1 - idx);
            // Precedence makes this (k - acc) & 3.
            int sel = k - acc & 3;
            if (sel != 0) {
                if (sel == 1) {
                    h ^= ((h | k) ^ h & 0x18) + (Integer.reverse(acc) ^ k);
                } else if (sel == 2) {
                    h -= Integer.reverseBytes(h) ^ k;
                } else if (sel == 3) {
                    acc ^= h * h - (k ^ h);
                } else {
                    acc -= (acc + acc) * 615;
                }
            } else {
                acc -= (Integer.bitCount(acc) ^ acc) + (this.state + h) * 245;
            }
            k += h - h + Integer.rotateLeft(h, h & 0x1f);
            acc = (acc ^ this.state + k + (h - ch)) - (k ^ k);
            cur = cur.append(ch);
            // Cuts after the current character when the low three bits of the mix are 0, so chunks
            // are never empty.
            if (((Integer.rotateLeft(h, 24) - k ^ acc) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the remainder; a null or empty text gives an empty array.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /* ---------- Spread doubles (alternate schedule) ---------- */

    public double[] spreadDoubles(double[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 855975919;
        int k = bitCount ^ 0x330527ef;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = acc - (h << (this.state & 0x1f) ^ k * h);
            // Every pass overwrites t, so after the loop t equals k ^ 0, which is k.
            for (int next = 3; next >= 0; next--) {
                t = k ^ next;
            }
            k = h + bits;
            if (Integer.rotateLeft(t, this.state & 0x1f) >= 2) {
                t += k << (t & 0x1f);
                h ^= k - k;
            } else {
                k -= k >> (k & 0x1f) ^ (t ^ bits);
            }
            h -= bits + t;
            acc = t - ((t | h) ^ t & 0x10d);
            // Factor 1 to 128 over |k| + 1, so signs, NaN and infinities pass through as in the
            // other double methods.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 10) - k ^ acc) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /* ---------- Mixed ints, selection-sorted ---------- */

    public int[] selectionSort(int[] values, boolean descending) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 855976176;
        int k = bitCount ^ 0x330528f0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] mixed = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int round = 2;
            int current;
            do {
                int x = (acc + h) * 911;
                acc = Integer.rotateLeft(acc, k & 0x1f) ^ x;
                current = this.state;
                h -= acc - k ^ k * current;
            } while (--round > 0);
            int t = k ^ Integer.rotateLeft(k, current & 0x1f) - ((k | k) ^ k & 0x132);
            int m = t - ((Integer.highestOneBit(t) ^ acc) - (this.state + t));
            acc -= Integer.rotateLeft(acc, v & 0x1f) ^ m + h;
            int latest = this.state;
            k = m + ((h + latest) * 211 - (latest + acc));
            // The stored value comes from the h, k and acc chain, so the later sort orders these
            // mixed ints, not the inputs.
            mixed[idx] = Integer.rotateLeft(h, 4) + k ^ acc;
        }

        // selection sort by mixed value
        for (int idx = 0; idx < len; idx++) {
            int best = idx;
            for (int j = idx + 1; j < len; j++) {
                // Selection sort swaps the best remaining value into slot idx; for ints the result
                // is the same as any sort in that direction.
                if (descending ? mixed[j] > mixed[best] : mixed[j] < mixed[best]) {
                    best = j;
                }
            }
            int t = mixed[idx];
            mixed[idx] = mixed[best];
            mixed[best] = t;
        }
        return mixed;
    }

    /* ---------- Streaming digest (xor-chained) ---------- */

    public long[] digestStream(int[] values) {
        int acc = this.state;
        Integer.reverseBytes(acc);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] stream = new long[n];
        int h = 855976435;
        long sum = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Precedence makes this h ^ ((state + h) - (acc + h) * 937).
            int t = h ^ this.state + h - (acc + h) * 937;
            int u = (t | acc) ^ t & 0x260;
            int m = u ^ (Integer.highestOneBit(t) ^ u ^ u - acc);
            h = t ^ (m + v) * 695;
            int sel = acc * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    m = m * m ^ (Integer.reverse(acc) ^ m);
                } else {
                    acc = acc - acc ^ (v ^ m);
                }
            } else {
                h += this.state * m;
            }
            for (int j = 0; j < 3; j++) {
                // Compares acc shifted left by h's low five bits with m, and if they match rotates
                // m into acc.
                if (acc << (h & 0x1f) == m) {
                    acc = Integer.rotateLeft(m, acc & 0x1f);
                } else {
                    h ^= (h + h) * 833;
                }
            }
            // Xor-chained like chainedDigests: stream[i] ^ stream[i - 1] is element i's own 64-bit
            // value.
            sum ^= (long) (Integer.rotateLeft(h, 31) ^ acc ^ m) << 32 ^ h & 0xffffffffL;
            stream[idx] = sum;
        }
        return stream;
    }

    /* ---------- Split on bit-threshold ---------- */

    public String[] splitOnBits(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 855975939;
        int k = reverse ^ 0x33052803;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Unlike the other string methods, this one reads the prefix in forward order, so
            // tokens are pieces of the original text.
            char ch = s.charAt(idx);
            int shift = ch & 0x1f;
            k = Integer.rotateRight(acc, shift) + (h >> (k & 0x1f));
            // Wrapping product compared with the character code decides whether acc and k are
            // stirred.
            if (h * acc != ch) {
                acc ^= acc * k;
                k ^= Integer.rotateRight(h, this.state & 0x1f) - (k >>> (h & 0x1f));
            } else {
                h -= acc ^ acc;
            }
            int t = acc ^ k;
            h += t - t;
            Integer.rotateLeft(h, shift);
            for (int j = 0; j < 4; j++) {
                // Four rounds of k ^= k - state, so k depends on state four more times before the
                // cut test.
                k ^= k - this.state;
            }
            acc = acc - (acc - ch) + (this.state + h);
            tok = tok.append(ch);
            // Cuts when the low two bits of the mix are 0; joining the tokens gives the first 64
            // characters.
            if (((Integer.rotateLeft(h, 1) - k ^ acc) & 3) == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) {
            out.add(tok.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /* ---------- Mix each int ---------- */

    public int[] mixInts(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 855976269;
        int k = reverse ^ 0x3305294d;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // acc rotates right by its own low five bits, so its value also sets the rotation
            // amount.
            int t = acc - (Integer.rotateRight(acc, acc & 0x1f) - (h ^ acc));
            acc = t + (k + k + (h - t));
            h = (h + acc) * 391;
            k -= Integer.rotateLeft(k, this.state & 0x1f) - k * acc;
            for (int j = 0; j < 4; j++) {
                k -= acc * v;
                // h ^ h is 0, so each round sets h to acc * k after k has taken in another acc *
                // v.
                h = (h ^ h) + acc * k;
            }
            // Each output comes from the running chain, so equal inputs in different positions
            // usually give different outputs.
            out[idx] = Integer.rotateLeft(h, 31) - k ^ acc;
        }
        return out;
    }

    /* ---------- Seeded sort (descending/ascending switch) ---------- */

    public int[] sortRotated(int[] values, boolean descending) {
        int acc = this.state;
        int h = Integer.reverseBytes(acc) ^ 0x330527e5;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] mixed = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // Three rotations by 5 add up to a single rotation by 15.
            for (int j = 0; j < 3; j++) {
                acc = Integer.rotateLeft(acc, 5);
            }
            // Unsigned right shifts only clear bits, so h never grows as an unsigned value, and
            // once it reaches 0 it stays 0 for the remaining elements.
            h >>>= v & 0x1f;
            int f = h ^ 0x330527e5;
            // Precedence makes this acc ^ (v * h) ^ (f + f).
            acc = acc ^ v * h ^ f + f;
            mixed[idx] = Integer.rotateLeft(855975909, 30) ^ acc ^ h;
        }

        // selection sort by mixed value
        for (int idx = 0; idx < len; idx++) {
            int best = idx;
            for (int j = idx + 1; j < len; j++) {
                // Same selection sort as selectionSort, applied to these differently mixed values.
                if (descending ? mixed[j] > mixed[best] : mixed[j] < mixed[best]) {
                    best = j;
                }
            }
            int t = mixed[idx];
            mixed[idx] = mixed[best];
            mixed[best] = t;
        }
        return mixed;
    }
}
